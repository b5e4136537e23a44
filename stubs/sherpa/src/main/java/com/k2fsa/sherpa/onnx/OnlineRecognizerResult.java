// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.OnlineRecognizerResult: a result with no words.
package com.k2fsa.sherpa.onnx;

public class OnlineRecognizerResult {
    public String getText() { return ""; }

    public String[] getTokens() { return new String[0]; }

    public float[] getTimestamps() { return new float[0]; }
}
