/*
 * Compresses each byte written to it with a PPMd context model and range coder, sending the coded
 * bytes to the wrapped stream. The constructor sets up an allocator of the given size, builds the
 * model on it, starts the encoder and the model at the given order, and clones the model's maximum
 * context into a reusable cursor. Each symbol is first coded in the current context, then in
 * successively shorter suffix contexts while it escapes, and then the model is updated. Closing
 * codes the -1 marker and closes the wrapped stream once.
 */
package com.ralrizo.ppmd;

import java.io.IOException;
import java.io.OutputStream;

public class PPMDOutputStream extends OutputStream {
    private OutputStream out;
    private final Model model;
    private final Allocator allocator;
    private final PpmContext minimumContext;

    public PPMDOutputStream(OutputStream out, int allocationSize, int order) {
        this.out = out;
        allocator = new Allocator();
        allocator.Start(allocationSize);
        model = new Model(allocator);
        model.coder.RangeEncoderInitialize();
        model.StartModel(order, 0);
        // A separate clone is needed because compress moves this cursor's Address along the suffix
        // chain, and that must not move model.maximumContext.
        minimumContext = model.maximumContext.clone();
    }

    private void compress(int ch) throws IOException {
        minimumContext.Address = model.maximumContext.Address;
        // A context with a nonzero statistics count is coded as a multi-symbol context, and one
        // with zero as a binary context, whose coder step uses a 14-bit shift.
        if (minimumContext.getNumberStatistics() != 0) {
            minimumContext.EncodeSymbol1(model, ch);
            model.coder.RangeEncodeSymbol();
        } else {
            minimumContext.EncodeBinarySymbol(model, ch);
            model.coder.RangeShiftEncodeSymbol(14);
        }
        // An empty foundState means the last context escaped instead of coding the symbol, so the
        // coder is normalized and the search continues in a shorter context.
        while (model.foundState.isEmpty()) {
            model.coder.RangeEncoderNormalize(out);
            do {
                model.orderFall++;
                minimumContext.Address = minimumContext.getSuffixAddress();
                // Reaching the empty suffix at the end of the chain flushes the coder and returns
                // at once, with no model update and no final normalize.
                if (minimumContext.isEmpty()) {
                    model.coder.RangeEncoderFlush(out);
                    return;
                }
            } while (minimumContext.getNumberStatistics() == model.numberMasked);
            minimumContext.EncodeSymbol2(model, ch);
            model.coder.RangeEncodeSymbol();
        }
        // With no orders fallen and a successor at or above allocator.BaseUnit, the model just
        // moves to that successor; otherwise it is updated, and its mask is cleared only when
        // escapeCount is 0.
        if (model.orderFall == 0 && model.foundState.getSuccessorAddress() >= allocator.BaseUnit) {
            model.maximumContext = model.foundState.getSuccessor();
        } else {
            model.UpdateModel(minimumContext);
            if (model.escapeCount == 0) {
                model.ClearMask();
            }
        }
        model.coder.RangeEncoderNormalize(out);
    }

    @Override public void write(int b) throws IOException {
        // Masking maps byte values to 0..255, so a byte of -1 becomes 255 and cannot clash with
        // the -1 marker that close codes.
        compress(b & 0xFF);
    }

    @Override public void write(byte[] bytes, int offset, int length) throws IOException {
        for (int i = 0; i < length; i++) {
            // Bytes are coded one at a time in order, and no bounds are checked against
            // bytes.length beyond what array indexing enforces.
            compress(bytes[offset + i] & 0xFF);
        }
    }

    @Override public void close() throws IOException {
        if (out != null) {
            // End-of-stream marker
            compress(-1);
            out.close();
            // Setting out to null makes any later close call a no-op.
            out = null;
        }
    }
}
