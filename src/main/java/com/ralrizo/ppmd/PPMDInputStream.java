/*
 * Decodes one byte per decompress call. The constructor prepares the allocator and the
 * order-limited model, reads the first four code bytes and copies the starting context view. Each
 * call then tries the maximum context and, on each escape, moves to a suffix with unmasked
 * symbols. Finally it updates the model or just follows a ready successor. Climbing past the root
 * yields the end marker, and the end flag then keeps read returning -1.
 */
package com.ralrizo.ppmd;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses PPMd variant I revision 1 data (ZIP method 98, after its 2-byte header) with memMB
 * megabytes of model memory and the given order. The data ends at the end marker that
 * PPMDOutputStream writes on close.
 */
public class PPMDInputStream extends InputStream {
    private InputStream in;
    private final Model model;
    private final Allocator allocator;
    private final PpmContext minimumContext;
    private boolean end;

    public PPMDInputStream(InputStream in, int memMB, int order) throws IOException {
        this.in = in;
        allocator = new Allocator();
        allocator.Start(memMB);
        model = new Model(allocator);
        model.StartModel(order, 0);
        model.coder.RangeDecoderInitialize(in);
        minimumContext = model.maximumContext.clone();
    }

    /* the same steps as PPMDOutputStream.compress, reading the ranges instead */
    private int decompress() throws IOException {
        minimumContext.Address = model.maximumContext.Address;
        // A context with one state is coded with the binary model.
        if (minimumContext.getNumberStatistics() != 0) {
            minimumContext.DecodeSymbol1(model);
        } else {
            minimumContext.DecodeBinarySymbol(model);
        }
        // Runs after a found symbol as well as after an escape, so the decoder narrows its range
        // the same way the encoder did.
        model.coder.RangeRemoveSubrange();
        while (model.foundState.isEmpty()) {
            model.coder.RangeDecoderNormalize(in);
            do {
                model.orderFall++;
                // A suffix holds at least the symbols of its child. If its numStats equals
                // numberMasked, all its symbols are masked and it is skipped.
                minimumContext.Address = minimumContext.getSuffixAddress();
                // Escaping past the root is the end marker.
                if (minimumContext.isEmpty()) {
                    return -1;
                }
            } while (minimumContext.getNumberStatistics() == model.numberMasked);
            minimumContext.DecodeSymbol2(model);
            model.coder.RangeRemoveSubrange();
        }
        int symbol = model.foundState.getSymbol();
        // A ready context successor at full order is followed without changing the statistics.
        if (model.orderFall == 0 && model.foundState.getSuccessorAddress() >= allocator.BaseUnit) {
            model.maximumContext = model.foundState.getSuccessor();
        } else {
            model.UpdateModel(minimumContext);
            // Zero here means the model restarted or the mask stamp wrapped, so the old masks must
            // go.
            if (model.escapeCount == 0) {
                model.ClearMask();
            }
        }
        model.coder.RangeDecoderNormalize(in);
        return symbol;
    }

    @Override public int read() throws IOException {
        if (end) {
            return -1;
        }
        int symbol = decompress();
        end = symbol < 0;
        return symbol;
    }

    @Override public int read(byte[] bytes, int offset, int length) throws IOException {
        int n = 0;
        while (n < length) {
            int symbol = read();
            if (symbol < 0) {
                return n == 0 ? -1 : n;
            }
            bytes[offset + n++] = (byte) symbol;
        }
        return n;
    }

    @Override public void close() throws IOException {
        in.close();
    }
}
