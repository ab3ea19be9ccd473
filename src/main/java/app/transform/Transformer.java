package app.transform;

import kotlin.Function;

/**
 * 元素转换接口。
 */
public interface Transformer extends Function {

    /** 将元素转换为新的值。 */
    Object transform(Object value);
}
