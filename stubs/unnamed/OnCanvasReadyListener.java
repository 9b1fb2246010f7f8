// Plain stand-in for the Samsung S Pen SDK (SDraw) callback that tells a canvas view is ready;
// the SDK is not served by any package registry. Only the member the project calls.
package unnamed;

public interface OnCanvasReadyListener {
    void onCanvasReady();
}
