/*
 * Joins items into one string with a separator between consecutive items, taking either Jointable
 * values or plain strings.
 */
package cn.talnelor.java.kits;

/**
 * 字符串操作工具类
 */
public class StringKit {

    public static String joint(Jointable[] jointables, String jointableStr){
        StringBuilder jointableBuilder = new StringBuilder();
        for (int i = 0; i < jointables.length; i++) {
            // The first item gets no separator in front: ["a","b","c"] joined with "," gives
            // "a,b,c", and an empty array gives "".
            if (i==0){
                // A null element throws NullPointerException when needJoint is called on it.
                jointableBuilder.append(jointables[i].needJoint());
            }else {
                jointableBuilder.append(jointableStr).append(jointables[i].needJoint());
            }
        }

        return jointableBuilder.toString();
    }

    public static String joint(String[] args, String jointableStr){
        StringBuilder jointableBuilder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i==0){
                // A null first element throws here, while later nulls are appended as "null" by
                // StringBuilder.
                jointableBuilder.append(args[i].toString());
            }else {
                jointableBuilder.append(jointableStr).append(args[i]);
            }
        }

        return jointableBuilder.toString();
    }


    public static interface Jointable{
        String needJoint();
    }
}
