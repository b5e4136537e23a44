// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.OnlineTransducerModelConfig: built by its Builder, the model files are not read.
package com.k2fsa.sherpa.onnx;

public class OnlineTransducerModelConfig {
    public static class Builder {
        public void setEncoder(String encoder) { }

        public void setDecoder(String decoder) { }

        public void setJoiner(String joiner) { }

        public OnlineTransducerModelConfig build() { return new OnlineTransducerModelConfig(); }
    }
}
