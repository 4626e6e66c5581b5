/*
 * Does decimal arithmetic on doubles by turning each one into a BigDecimal through
 * Double.toString. Values therefore use their shortest decimal form rather than their exact binary
 * value. For example, add(0.1, 0.2) gives 0.3, where double addition gives 0.30000000000000004.
 * Division and rounding default to HALF_UP.
 */
package cn.talnelor.java.kits;

import java.math.BigDecimal;

public class CalculateKit {
    /**
     * This is the number of digits after the decimal point that divide(d1, d2) uses.
     */
    final static int DEFUALT_SCALE = 10;

    private CalculateKit() {
    }

    public static BigDecimal add(double d1, double d2) {
        // Double.toString of NaN or an infinity is not a valid BigDecimal string, so every method
        // here throws NumberFormatException for those values.
        BigDecimal value1 = new BigDecimal(Double.toString(d1));
        BigDecimal value2 = new BigDecimal(Double.toString(d2));
        return value1.add(value2);
    }

    public static BigDecimal subtract(double d1, double d2) {
        BigDecimal value1 = new BigDecimal(Double.toString(d1));
        BigDecimal value2 = new BigDecimal(Double.toString(d2));
        return value1.subtract(value2);
    }

    public static BigDecimal multiply(double d1, double d2) {
        BigDecimal value1 = new BigDecimal(Double.toString(d1));
        BigDecimal value2 = new BigDecimal(Double.toString(d2));
        return value1.multiply(value2);
    }

    public static BigDecimal divide(double d1, double d2) {
        // For example, divide(1, 3) gives 0.3333333333, which has 10 decimal digits.
        return divide(d1, d2, DEFUALT_SCALE);
    }

    public static BigDecimal divide(double d1, double d2, int scale) {
        return divide(d1, d2, scale, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal divide(double d1, double d2, int scale, int roundingMode) {
        BigDecimal value1 = new BigDecimal(Double.toString(d1));
        BigDecimal value2 = new BigDecimal(Double.toString(d2));
        // A zero divisor throws ArithmeticException. roundingMode takes one of the
        // BigDecimal.ROUND_* int constants.
        return value1.divide(value2, scale, roundingMode);
    }

    public static BigDecimal round(double d, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
            // For example, round(2.345, 2): "2.345" is exact, and HALF_UP gives 2.35.
            return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
    }

    public static boolean isEquals(double d1, double d2) {
        BigDecimal value1 = new BigDecimal(Double.toString(d1));
        BigDecimal value2 = new BigDecimal(Double.toString(d2));
        // compareTo ignores scale, unlike BigDecimal.equals. The doubles themselves still carry
        // their error, so isEquals(0.1 + 0.2, 0.3) is false.
        return value1.compareTo(value2) == 0;
    }

    public static int compareTo(double d1, double d2) {
        BigDecimal value1 = new BigDecimal(Double.toString(d1));
        BigDecimal value2 = new BigDecimal(Double.toString(d2));
        return value1.compareTo(value2);
    }

    public static BigDecimal max(double d1, double d2) {
        // When the two values are equal, BigDecimal.max returns the first one.
        return new BigDecimal(Double.toString(d1)).max(new BigDecimal(Double.toString(d2)));
    }

    public static BigDecimal min(double d1, double d2) {
        return new BigDecimal(Double.toString(d1)).min(new BigDecimal(Double.toString(d2)));
    }
}
