/*
 * Scene effect that fades a layout node by passing each progress value straight to the node's
 * alpha factor; start and end only log.
 */
package unnamed;

import java.io.DataInputStream;

public final class FaderEffect
	extends SceneObject
{
	public FaderEffect()
	{
	}


	FaderEffect(DataInputStream reader, int i , LayoutNode layout)
	{
		index = i;
		// Two headers precede the target node's index and then the timing data; this read order
		// must match the stream.
		StreamReader.skipHeader(reader);
		StreamReader.skipHeader(reader);
		node = layout.findByIndex(StreamReader.readInt(reader));
		timing = new Timing(reader);
	}
	public final void interpolate(float progress)
	{
		System.out.println("Fader timingEvent "+progress);
		node.setAlphaFactor(progress);
	}

	public final void applyStart()
	{
		System.out.println("Fader begin");
	}

	public final void applyEnd()
	{
		System.out.println("Fader end");
	}

}
