/*
 * Maps a list into a new ArrayList in source order, without changing the input. Each element
 * either transforms itself or is passed through a Transformator. An empty input gives an empty
 * list.
 */
package cn.talnelor.java.kits;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型工具类
 */
public class TransformKit {

    private TransformKit() {
    }

    public static <T, S extends Transformable<T>> List<T> batch(List<S> transformables) {
        List<T> result = new ArrayList<>();
        for (S transformable : transformables) {
            // A null element throws NullPointerException when transform is called on it.
            result.add(transformable.transform());
        }
        return result;
    }

    public static <S, T> List<T> batch(List<S> transformables, Transformator<S, T> transformator) {
        List<T> result = new ArrayList<>();
        for (S transformable : transformables) {
            // Null elements are passed to the transformator as they are, and null results are
            // added as they are.
            result.add(transformator.transform(transformable));
        }
        return result;
    }

    /**
     * 可自行转换为目标类型的对象
     *
     * @param <T>
     */
    public interface Transformable<T> {
        T transform();
    }

    public interface Transformator<S, T> {
        T transform(S source);
    }
}
