// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.OnlineRecognizer: recognizes no words, so every result is empty.
package com.k2fsa.sherpa.onnx;

public class OnlineRecognizer {
    public OnlineRecognizer(OnlineRecognizerConfig config) { }

    public OnlineStream createStream() { return new OnlineStream(); }

    /**
     * Always false, unlike Sherpa-ONNX once enough samples arrive.
     */
    public boolean isReady(OnlineStream stream) { return false; }

    public void decode(OnlineStream stream) { }

    public boolean isEndpoint(OnlineStream stream) { return false; }

    public void reset(OnlineStream stream) { }

    public OnlineRecognizerResult getResult(OnlineStream stream) { return new OnlineRecognizerResult(); }
}
