// Stand-in for the game engine's Android layer: where the engine receives the SDK's answers. Each
// answer is printed and kept, in order, for whoever drives the engine.
package Common;

import java.util.ArrayList;
import java.util.List;

public class EngineCallback
{
	public static final List<String[]> answers = new ArrayList<>();

	public static synchronized void Do(String object, String method, String text)
	{
		System.out.println("EngineCallback " + object + "." + method + ": " + text);
		answers.add(new String[]{ object, method, text });
	}
}
