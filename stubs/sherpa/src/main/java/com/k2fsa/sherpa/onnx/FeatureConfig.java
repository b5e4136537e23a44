// Stand-in for Sherpa-ONNX's com.k2fsa.sherpa.onnx.FeatureConfig: built by its Builder.
package com.k2fsa.sherpa.onnx;

public class FeatureConfig {
    public static class Builder {
        public void setSampleRate(int sampleRate) { }

        public void setFeatureDim(int featureDim) { }

        public FeatureConfig build() { return new FeatureConfig(); }
    }
}
