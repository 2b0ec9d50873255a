/*
 * Holds the timing of a looped effect: a main period, a delay, or a period followed by a delay,
 * each with its own rate. Constructor arguments always yield a period-only timing, while a stream
 * record is read according to its type. totalDuration is period plus delay. For type 3,
 * togglePhase and advance switch between main phase 1 and delay phase 2.
 */
package unnamed;

import java.io.DataInputStream;

public final class Timing {
    // 1 = period only, 2 = delay only, 3 = period followed by delay
    public short type = 0x01;

    // Duration parameters (in milliseconds)
    public long period;
    public long delay;

    private int phase = 1; // Current phase (1=main loop, 2=delay)
    private long totalDuration; // Total loop duration
    private float frameRate; // Main frame rate
    private float delayRate; // Delay phase rate

    public Timing() {
        this((short) 1, 1000, 0, 0, 1.0f, 0.0f, 0.0f, 0.0f);
    }

    public Timing(long duration, float speed, float style) {
        // Only duration is passed on; speed and style are not used, and the rate argument is fixed
        // at 1.
        this((short) 1, duration, 0, 0, 1.0f, 0.0f, 0.0f, 0.0f);
    }

    private Timing(short type, long duration, long delayTime,
                   long pauseTime, float speed, float z1, float z2, float id) {
        // Every argument except duration and speed is ignored: type is fixed at 1 and delay at 0.
        this.type = 1;
        this.period = duration;
        this.delay = 0;

        // Calculate frame rates with minimum constraints
        float baseRate = 1000.0f / period;
        // frameRate is the larger of speed and 1000 / period: period 1000 with speed 1 gives 1,
        // and period 250 raises it to 4.
        frameRate = speed >= baseRate ? speed : baseRate;
        delayRate = 0.0f >= 1000.0f / delay ? 0.0f : 1000.0f / delay;

        totalDuration = period + delay;
    }

    Timing(DataInputStream stream) {
        switch (StreamReader.readType(stream)) {
            case 1:
                this.type = 1;
                StreamReader.readInt(stream);  // Discard
                period = StreamReader.readInt(stream);
                frameRate = StreamReader.readFloat(stream);
                StreamReader.readFloat(stream);
                delayRate = 0.0f;      // Unused
                phase = 1;
                break;

            case 2:
                this.type = 2;
                StreamReader.readInt(stream);  // Discard
                delay = StreamReader.readInt(stream);
                delayRate = StreamReader.readFloat(stream);
                StreamReader.readFloat(stream);
                frameRate = 0.0f;      // Unused
                phase = 2;
                break;

            case 3:
                this.type = 3;
                StreamReader.readInt(stream);  // Discard
                period = StreamReader.readInt(stream);
                frameRate = StreamReader.readFloat(stream);
                StreamReader.readFloat(stream);
                delay = StreamReader.readInt(stream);
                delayRate = StreamReader.readFloat(stream);
                StreamReader.readFloat(stream);
                phase = 1;    // Start with main loop
                break;

            // An unknown type reads nothing further and falls back to 1000 ms at rate 1.
            default:
                this.type = 1;
                period = 1000;
                frameRate = 1.0f;
                break;
        }
        // Type 3 with period 2000 and delay 500 gives 2500; type 1 leaves delay at 0, so the total
        // equals the period.
        totalDuration = period + delay;
    }
    final long getTotalDuration() {
        return totalDuration;
    }

    final int getPhase() {
        return phase;
    }

    final void togglePhase() {
        if (type == 3) {
            phase = (phase == 1 ? 2 : 1);
        }
    }

    public final boolean advance() {
        // Only a type 3 timing in phase 1 moves to phase 2 and reports true; any other call
        // changes nothing and returns false.
        if (type == 3 && phase == 1) {
            phase = 2;
            return true;
        }
        return false;
    }
}
