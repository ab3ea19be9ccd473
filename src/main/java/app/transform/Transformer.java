package app.transform;

import function.FunctionType;

/**
 * 元素转换接口。
 */
public interface Transformer extends FunctionType {

    /** 将元素转换为新的值。 */
    Object transform(Object value);
}
