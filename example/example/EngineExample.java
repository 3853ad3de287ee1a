// The engine's part, to try the program: starts the SDK server stand-in, launches the game's
// activity, then sends each engine call of a calls file (-Dcalls=FILE) and prints the answers.
// A line is "Func {json}" (callMethodCallback), "int Func", "string Func" or "custom {json}".
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravirel.xldl.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.EyouServer;

@RunWith(RobolectricTestRunner.class)
public class EngineExample
{
	/**
	 * Reads the calls file, example/calls.txt by default, and skips blank lines and lines that
	 * start with #; every other line is echoed with "> " and then sent to the game.
	 */
	@Test
	public void run() throws Exception
	{
		EyouServer.start();
		// setup() takes the activity through create, start and resume before any call is sent.
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			// Splitting at the first space only keeps spaces inside the JSON, so "custom {"a": 1}"
			// gives "custom" and {"a": 1}. A line with one word, such as "int", gets "" as its
			// argument.
			String[] call = line.trim().split(" ", 2);
			String arg = call.length > 1 ? call[1] : "";
			System.out.println("> " + line);
			if (call[0].equals("int"))
				System.out.println(arg + " = " + game.mSdkDelegate.CallIntFunc(arg, ""));
			else if (call[0].equals("string"))
				System.out.println(arg + " = " + game.mSdkDelegate.CallStringFunc(arg, ""));
			else if (call[0].equals("custom"))
				game.GameCallIntoCustom(arg);
			else
				game.mSdkDelegate.callMethodCallback(call[0], arg);
			// The main looper runs a while, so that the server's answers arrive.
			for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20))
				shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
