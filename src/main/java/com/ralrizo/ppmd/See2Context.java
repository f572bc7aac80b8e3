/*
 * Keeps an adaptive 16-bit estimate, Summary, scaled up by Shift. Mean returns the scaled-down
 * value, at least 1, and subtracts it from Summary. Update counts calls down and, each time Count
 * reaches zero, doubles Summary and raises Shift, until Shift reaches 7.
 */
package com.ralrizo.ppmd;

class See2Context {
    public byte Count;
    public byte Shift;
    public int Summary;

    public final void Initialize(int initialize) {
        Shift = (byte) 3;
        // For example, an initialize value of 5 gives 5 << 3 = 40.
        Summary = initialize << Shift & 65535;
        Count = (byte) 7;
    }

    public final int Mean() {
        int result;
        int value;
        value = Summary;
        result = value >>> Shift;
        value = value - result & 65535;
        Summary = value;
        // With Summary 40 and Shift 3, the result is 5 and Summary becomes 35; a result of 0 is
        // returned as 1.
        return result == 0 ? result + 1 : result;
    }

    public final void Update() {
        int value;
        value = Shift & 255;
        if (value < 7) {
            Count -= 1;
            if (Count == 0) {
                value = Summary;
                value <<= 1;
                Summary = value & 65535;
                // The new Count is taken from the old Shift, so with Shift 3 it is 24 and Shift
                // then becomes 4.
                Count = (byte) (3 << Shift & 255);
                Shift += 1;
            }
        }
    }
}
