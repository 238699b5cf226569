/*
 * Callbacks an edit screen reports through: a start and a completion signal, plus float progress
 * for smoothing and whitening.
 */
package my.panda.face.Interface;

public interface SmoothImageFragmentListener{
    void onEditStarted();
    void OnEditCompleted();

    void onSmoothChanged(float progress);
    void onWhiteChanged(float progress);
}
