/*
 * Holds no members, and the throwing constructor prevents any instance, even one made through
 * reflection.
 */
package cn.talnelor.java.kits;

final class NioKit {

    private NioKit() {
        throw new RuntimeException("undefined constructor");
    }


}
