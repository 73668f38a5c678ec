// Stand-in for the terminal's built-in printer service: the callback of each call, with just the
// methods that the app implements.
package woyou.aidlservice.jiuiv5;

oneway interface ICallback {
    void onRunResult(boolean isSuccess);
    void onReturnString(String result);
    void onRaiseException(int code, String msg);
}
