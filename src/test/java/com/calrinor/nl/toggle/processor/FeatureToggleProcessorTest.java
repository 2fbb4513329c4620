/*
 * Runs the system Java compiler in the running JVM on a generated class with
 * FeatureToggleProcessor registered, and records each diagnostic as "KIND line text". The class
 * carries a FeatureToggleConfiguration annotation and one FeatureToggleBind field for each date
 * given. Each test varies the strictness policy, the toggle limit and the expiration dates, and
 * checks both whether compilation succeeded and the exact diagnostics. Dates are computed from
 * today, so the limits being tested hold on any day.
 */
package com.calrinor.nl.toggle.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrinor.nl.toggle.annotation.FeatureToggleBind;
import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Compiles small sources with the processor and checks what it reports (kind, line, text). */
class FeatureToggleProcessorTest {

	@TempDir
	Path out;

	/**
	 * Filled by compile; each test reads it right after the call, before the next compile
	 * overwrites it.
	 */
	private List<String> reported;

	@Test
	void expiredToggleFailsHarshCompile() throws Exception {
		assertFalse(compile("HARSH", 5, LocalDate.now().minusDays(1).toString()));
		assertEquals(List.of("ERROR 4 Toggle t0 expired on " + LocalDate.now().minusDays(1)), reported);
	}

	@Test
	void tooFarDateWarnsUnderModerate() throws Exception {
		// One year and one day ahead is just past the one-year limit; exactly one year ahead, in
		// the next test, produces nothing.
		String date = LocalDate.now().plusYears(1).plusDays(1).toString();
		// Under MODERATE both problems are warnings and compilation still succeeds; 2024-02-30
		// does not parse as a date.
		assertTrue(compile("MODERATE", 5, date, "2024-02-30"));
		assertEquals(List.of("WARNING 4 Toggle t0 expires on " + date + ", more than one year from today",
				"WARNING 5 Toggle t1: expirationDate 2024-02-30 is not a date yyyy-MM-dd"), reported);
	}

	@Test
	void tooManyTogglesGiveNoteUnderCoolAndDatesWithinHorizonNothing() throws Exception {
		String today = LocalDate.now().toString();
		String inAYear = LocalDate.now().plusYears(1).toString();
		// Two toggles against a maximum of 1 give a note on the class line under COOL.
		assertTrue(compile("COOL", 1, today, inAYear));
		assertEquals(List.of("NOTE 3 2 feature toggles bound, more than maxNumberOfToggles 1"), reported);
		// With a maximum of 2 and dates from today to exactly one year ahead, even HARSH reports
		// nothing.
		assertTrue(compile("HARSH", 2, today, inAYear));
		assertEquals(List.of(), reported);
	}

	private boolean compile(String policy, int max, String... dates) throws Exception {
		StringBuilder source = new StringBuilder("import com.calrinor.nl.toggle.annotation.*;\n"
				+ "@FeatureToggleConfiguration(maxNumberOfToggles = " + max
				+ ", strictnessPolicy = FeatureToggleConfiguration.StrictnessPolicy." + policy + ")\n"
				+ "class Toggles {\n");
		for (int i = 0; i < dates.length; i++) {
			source.append("@FeatureToggleBind(toggleName = \"t").append(i).append("\", expirationDate = \"")
					.append(dates[i]).append("\") boolean t").append(i).append(";\n");
		}
		// Source held in memory; the closing brace is added here because the builder holds only
		// the fields.
		JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///Toggles.java"), JavaFileObject.Kind.SOURCE) {
			@Override
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return source + "}\n";
			}
		};
		// The classpath is where FeatureToggleBind was loaded from, so the annotations resolve
		// during compilation.
		String classes = new File(FeatureToggleBind.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// A null writer and file manager select the defaults; class files go to the temporary
		// directory of each test.
		JavaCompiler.CompilationTask task = compiler.getTask(null, null, diagnostics,
				List.of("-classpath", classes, "-d", out.toString()), null, List.of(file));
		// Registering the processor directly turns off the discovery of processors from the
		// classpath.
		task.setProcessors(List.of(new FeatureToggleProcessor()));
		boolean compiled = task.call();
		// getMessage(null) renders the text in the default locale.
		reported = diagnostics.getDiagnostics().stream().map(d -> d.getKind() + " " + d.getLineNumber() + " " + d.getMessage(null))
				.collect(Collectors.toList());
		return compiled;
	}
}
