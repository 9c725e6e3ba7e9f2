package com.dortavia.coffeeshop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher on a Robolectric device (see Device) and plays the steps of
 * the file named by -Dsteps, one a line:
 *   click ID | type ID TEXT | check ID true|false | row LISTID N | select SPINNERID N | menu N
 *   answer WHICH (-1 yes, -2 no, -3 neutral) | date Y M D | scan CODE | pick FILE | back
 *   createdb english|thai | login USER PASS | admin english|thai | picture NAME
 * After each step it prints the texts on the top screen; at the end it saves target/launch.png.
 * Left out of the normal test run: mvn -q test -Dtest=Launch [-Dsteps=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws Exception {
		Device d = new Device().launch();
		System.out.println(d.screen());
		List<String> steps = new ArrayList<>();
		String file = System.getProperty("steps");
		if (file != null && !file.isEmpty()) steps = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
		for (String line : steps) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] w = line.split(" ", 3);
			String rest = w.length > 2 ? w[2] : "";
			System.out.println("> " + line);
			switch (w[0]) {
				case "click": d.click(w[1]); break;
				case "type": d.type(w[1], rest); break;
				case "check": d.check(w[1], Boolean.parseBoolean(rest)); break;
				case "row": d.row(w[1], Integer.parseInt(rest)); break;
				case "select": d.select(w[1], Integer.parseInt(rest)); break;
				case "menu": d.menu(Integer.parseInt(w[1])); break;
				case "answer": d.answer(Integer.parseInt(w[1])); break;
				case "date": {
					String[] ymd = line.split(" ");
					d.date(Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), Integer.parseInt(ymd[3]));
					break;
				}
				case "scan": d.scan(w[1]); break;
				case "pick": d.pick(w[1]); break;
				case "back": d.back(); break;
				case "createdb": d.createDb(w[1].equals("english")); break;
				case "login": d.login(w[1], rest); break;
				case "admin": d.admin(w[1].equals("english")); break;
				case "picture": d.picture(new File("target/" + w[1] + ".png")); break;
				default: throw new IllegalArgumentException("unknown step: " + line);
			}
			if (d.toast() != null) System.out.println("toast: " + d.toast());
			org.robolectric.shadows.ShadowToast.reset();
			for (android.content.Intent i : d.outside()) System.out.println("sent outside: " + i);
			d.outside().clear();
			System.out.println(d.screen());
		}
		d.picture(new File("target/launch.png"));
	}
}
