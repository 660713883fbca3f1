// Stand-in for the com.lib.http helper library (not served by Maven Central): the backend's wrapped reply
// {"_STATUS":1,"_MESSAGE":"","data":...}, filled by Gson.
package com.lib.http.result;

public class HttpRespResult<T> {
    public int _STATUS;
    public String _MESSAGE;
    public T data;
}
