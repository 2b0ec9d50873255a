package unnamed;

import java.io.DataInputStream;

public final class FaderEffect
	extends SceneObject
{
	public FaderEffect()
	{
	}


	/**
	 * Skips two headers, then reads the target's layout index and the timing block; this order
	 * must match the stream.
	 */
	FaderEffect(DataInputStream reader, int i , LayoutNode layout)
	{
		index = i;
		StreamIO.instance.skipHeader(reader);
		StreamIO.instance.skipHeader(reader);
		target = layout.findByIndex(StreamIO.instance.readInt(reader));
		timing = new Timing(reader);
	}
	public final void timingEvent(float d)
	{
		System.out.println("Fader timingEvent "+d);
		// Each timing value becomes the target's alpha factor.
		target.setAlphaFactor(d);
	}

	public final void begin()
	{
		System.out.println("Fader begin");
	}

	public final void end()
	{
		System.out.println("Fader end");
	}

}
