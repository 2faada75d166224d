/*
 * Runs Main.main end to end: each test writes small ASCII files into a temporary folder, calls
 * main with an ability string, a source directory, a list file and an output path, then checks the
 * bytes written. As asserted, the output is a run of records, each led by a four-byte big-endian
 * count, and list lines are kept or dropped by the phone name.
 */
package talrivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String dir;

	@Before
	public void writeFiles() throws Exception {
		// The trailing separator is needed because write and read join file names onto dir
		// directly.
		dir = tmp.getRoot().getPath() + File.separator;
		write("a.txt", "AB");
		write("b.txt", "CDE");
		write("c.txt", "F");
		write("d.txt", "GH");
		// Comment and blank lines yield nothing; "*CODE B 1,2,3" gives count 3 then bytes 1,2,3;
		// "*CODE S 4, 56" gives count 2 then the shorts 0,4 and 0,56.
		write("list.txt", "// comment\n\n*CODE B 1,2,3\na.txt\nb.txt nokia\nc.txt siemens\nd.txt ^ nokia\n*CODE S 4, 56\n");
	}

	void write(String name, String text) throws Exception {
		Files.write(new File(dir + name).toPath(), text.getBytes(StandardCharsets.US_ASCII));
	}

	byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(dir + name).toPath());
	}

	@Test
	public void packsForThePhoneWithDirectoryFromAbility() throws Exception {
		// The -a form takes the source directory from the PACKDIR ability; for nokia, c.txt
		// (siemens only) and d.txt (^ nokia) are dropped.
		Main.main(new String[] {"PHONE=nokia,PACKDIR=" + dir, "-aPACKDIR", "list.txt", dir + "out.bin"});
		assertArrayEquals(new byte[] {0, 0, 0, 3, 1, 2, 3, 0, 0, 0, 2, 'A', 'B', 0, 0, 0, 3, 'C', 'D', 'E',
				0, 0, 0, 2, 0, 4, 0, 56}, read("out.bin"));
	}

	@Test
	public void fifthArgumentOverridesPhone() throws Exception {
		// With siemens as phone, b.txt is dropped while d.txt is kept, since "^ nokia" only
		// excludes nokia.
		byte[] packed = {0, 0, 0, 3, 1, 2, 3, 0, 0, 0, 2, 'A', 'B', 0, 0, 0, 1, 'F',
				0, 0, 0, 2, 'G', 'H', 0, 0, 0, 2, 0, 4, 0, 56};
		Main.main(new String[] {"PHONE=nokia", dir, "list.txt", dir + "plain.bin", "siemens"});
		assertArrayEquals(packed, read("plain.bin"));
		Main.main(new String[] {"PHONE=nokia", "-d" + dir, "list.txt", dir + "out.bin", "siemens"});
		assertArrayEquals(packed, read("out.bin"));
	}

	@Test
	public void unknownAbilityWritesNoOutput() throws Exception {
		// An ability name absent from the string leaves no output file at all.
		Main.main(new String[] {"PHONE=nokia,PACKDIR=" + dir, "-aNOPE", "list.txt", dir + "out.bin"});
		assertFalse(new File(dir + "out.bin").exists());
	}

	@Test
	public void missingFileIsZeroLengthRecord() throws Exception {
		write("list.txt", "gone.txt\na.txt\n");
		Main.main(new String[] {"PHONE=nokia", "-d" + dir, "list.txt", dir + "out.bin"});
		// The missing gone.txt still gives a record, with count 0.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 2, 'A', 'B'}, read("out.bin"));
	}

	@Test
	public void twoArgumentsWriteEachAbilityOnALine() throws Exception {
		Main.main(new String[] {"PHONE=nokia,SCREEN=176x208", dir + "abilities.properties"});
		assertEquals(Arrays.asList("PHONE=nokia", "SCREEN=176x208"),
				Files.readAllLines(new File(dir + "abilities.properties").toPath()));
	}

	@Test
	public void oneArgumentPrintsUsage() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Main.main(new String[] {"PHONE=nokia"});
			Main.main(new String[] {"PHONE=nokia", "-d" + dir, "list.txt"});
		} finally {
			System.setOut(out);
		}
		// The split length minus one counts occurrences, so both the one-argument and
		// three-argument calls must print the message.
		assertEquals(2, printed.toString().split("I need 4 or more parameters, sorry.").length - 1);
	}
}
