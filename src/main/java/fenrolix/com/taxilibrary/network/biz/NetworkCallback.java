/*
 * Gets one request's outcome, either a parsed data object with the common reply fields or just the
 * common fields on error. getType reads T from the subclass declaration.
 */
package fenrolix.com.taxilibrary.network.biz;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 单个对象的请求回调; T 为 data 解析成的类型, 不写泛型时 data 以原字符串返回
 */
public abstract class NetworkCallback<T> implements BaseCallBack {

    public abstract void onResponse(T object, ResponseCommonParamsBean commonParams);

    public abstract void onErrorResponse(ResponseCommonParamsBean commonParams);

    //泛型参数, 没有时为 null
    public Type getType() {
        // Reads the direct superclass of the runtime class, so new NetworkCallback<Foo>(){} yields
        // Foo, while a raw subclass yields a plain Class and gets null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return null;
    }
}
