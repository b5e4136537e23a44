// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.OnlineRecognizerConfig: built by its Builder.
package com.k2fsa.sherpa.onnx;

/**
 * Setters ignore their values; the Sherpa-ONNX builder keeps them.
 */
public class OnlineRecognizerConfig {
    public static class Builder {
        public void setFeatureConfig(FeatureConfig featureConfig) { }

        public void setOnlineModelConfig(OnlineModelConfig modelConfig) { }

        public void setEnableEndpoint(boolean enableEndpoint) { }

        public void setDecodingMethod(String decodingMethod) { }

        public OnlineRecognizerConfig build() { return new OnlineRecognizerConfig(); }
    }
}
