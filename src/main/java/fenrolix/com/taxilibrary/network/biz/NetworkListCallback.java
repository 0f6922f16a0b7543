/*
 * Gets a request's result as a list plus the common reply fields, or the common fields alone on
 * error. getType reports the element class.
 */
package fenrolix.com.taxilibrary.network.biz;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 列表的请求回调; T 为列表元素的类型, 不写泛型时列表里是 data 原字符串
 */
public abstract class NetworkListCallback<T> implements BaseCallBack {

    public abstract void onResponse(List<T> list, ResponseCommonParamsBean commonParams);

    public abstract void onErrorResponse(ResponseCommonParamsBean commonParams);

    //元素的 Class, 没有时为 null
    public Type getType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // NetworkListCallback<Foo> gives Foo and NetworkListCallback<List<Foo>> gives the raw
            // List. A type variable or wildcard argument is neither a ParameterizedType nor a
            // Class, so it gives null.
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                return ((ParameterizedType) arg).getRawType();
            }
            return arg instanceof Class ? arg : null;
        }
        return null;
    }
}
