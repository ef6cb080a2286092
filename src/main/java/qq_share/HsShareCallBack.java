/*
 * Receives a share's outcome: result text, failure message or cancellation.
 */
package qq_share;

public interface HsShareCallBack {
    public void onShareSuccess(String json);
    public void onShareFail(String faild);
    public void onShareCancel();
}
