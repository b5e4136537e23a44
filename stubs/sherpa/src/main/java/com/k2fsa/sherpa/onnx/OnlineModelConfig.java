// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.OnlineModelConfig: built by its Builder, the tokens file is not read.
package com.k2fsa.sherpa.onnx;

public class OnlineModelConfig {
    public static class Builder {
        public void setTransducer(OnlineTransducerModelConfig transducer) { }

        public void setTokens(String tokens) { }

        public void setNumThreads(int numThreads) { }

        public void setProvider(String provider) { }

        public OnlineModelConfig build() { return new OnlineModelConfig(); }
    }
}
