package tw.com.sysaren.dms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The example: plays Unity's part. It launches AndroidIAP, then reads lines "Method arg|arg|..." from standard input,
// calls the AndroidIAP method of that name and argument count as Unity's AndroidJavaObject.Call does,
// and prints what it returns and each UnitySendMessage. Run: mvn -q test-compile exec:java
@RunWith(RobolectricTestRunner.class)
public class Example {
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Example.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		AndroidIAP iap = Robolectric.buildActivity(AndroidIAP.class).setup().get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		int printed = 0;
		String line;
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split(" ", 2);
			String[] args = words.length > 1 ? words[1].split("\\|", -1) : new String[0];
			boolean found = false;
			for (Method method : AndroidIAP.class.getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				if (!method.getName().equals(words[0]) || types.length != args.length) continue;
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = types[i] == int.class ? (Object) Integer.valueOf(args[i]) : args[i];
				}
				Object result = method.invoke(iap, values);
				shadowOf(Looper.getMainLooper()).idle();
				if (method.getReturnType() != void.class) System.out.println("returns " + result);
				found = true;
			}
			if (!found) System.out.println("no method " + line);
			List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
			for (; printed < sent.size(); printed++) {
				System.out.println(sent.get(printed).msg);
			}
		}
	}
}
