package shake;

/**
 * Callbacks with no parameters; each implementer must provide every method, even ones it ignores.
 */
public interface ShakeListener {
    void onNext();

    void onJump();

    void onLoad();

    void onYield();

    void onPaused();

    void onVisible();

    void onTrack();

    void onEnded();

    void onKeep();

    void onUpdate();

    void onPrepare();

    void onAlternate();

    void onVolumeChanged();

    void onNoneSelected();

    void onZoom();
}
