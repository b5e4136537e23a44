// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.OnlineStream: takes the samples and keeps nothing.
package com.k2fsa.sherpa.onnx;

public class OnlineStream {
    public void acceptWaveform(float[] samples, int sampleRate) { }

    public void release() { }
}
