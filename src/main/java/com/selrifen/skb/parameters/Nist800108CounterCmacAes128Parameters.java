/*
 * Mutable value object implementing DerivationParameters that carries a label, a context, their
 * sizes and a requested output size. The sizes are stored separately from the arrays and never
 * checked against the array lengths. Arrays are kept by reference, so later changes to a passed
 * array show through the getters.
 */
package com.selrifen.skb.parameters;

public class Nist800108CounterCmacAes128Parameters implements DerivationParameters {
    private byte[] label;
    private long label_size;
    private byte[] context;
    private long context_size;
    private long output_size;
    /**
     * Note the argument order: both arrays come first, then label size, context size and output
     * size.
     */
    public Nist800108CounterCmacAes128Parameters(byte[] label, byte[] context, long label_size, long context_size, long output_size) {
        super();
        this.label = label;
        this.context = context;
        this.label_size = label_size;
        this.context_size = context_size;
        this.output_size = output_size;
    }

    public byte[] getContext() {
        return context;
    }
    public long getContextSize() {
        return context_size;
    }
    public byte[] getLabel() {
        return label;
    }
    public long getLabelSize() {
        return label_size;
    }
    public long getOutputSize() {
        return output_size;
    }
    public void setContext(byte[] context) {
        this.context = context;
    }
    public void setContextSize(long context_size) {
        this.context_size = context_size;
    }
    public void setLabel(byte[] label) {
        this.label = label;
    }
    public void setLabelSize(long label_size) {
        this.label_size = label_size;
    }
    public void setOutputSize(long output_size) {
        this.output_size = output_size;
    }
}
