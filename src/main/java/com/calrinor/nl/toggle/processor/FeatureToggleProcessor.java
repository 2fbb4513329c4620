package com.calrinor.nl.toggle.processor;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

import com.calrinor.nl.toggle.annotation.FeatureToggleBind;
import com.calrinor.nl.toggle.annotation.FeatureToggleConfiguration;
import com.calrinor.nl.toggle.processor.exceptions.ToggleExpiredException;
import com.calrinor.nl.toggle.processor.exceptions.ToggleTooFuturisticException;

/**
 * Checks the fields bound with {@link FeatureToggleBind} against the type marked
 * {@link FeatureToggleConfiguration} in the same compilation; without such a type nothing is checked.
 * <p>
 * The {@code expirationDate} is an ISO date ({@code yyyy-MM-dd}). A date before the day of compiling
 * gives a {@link ToggleExpiredException}, a date more than one year after the day of compiling a
 * {@link ToggleTooFuturisticException}; a date that does not parse and more bound toggles than
 * {@code maxNumberOfToggles} are reported as well. Each problem is reported on its element as a note
 * (COOL), a warning (MODERATE) or an error (HARSH, which fails the build).
 *
 */
@SupportedAnnotationTypes({"com.calrinor.nl.toggle.annotation.FeatureToggleBind",
        "com.calrinor.nl.toggle.annotation.FeatureToggleConfiguration"})
public class FeatureToggleProcessor extends AbstractProcessor {

    private FeatureToggleConfiguration configuration;

    private Element configurationElement;

    private int numberOfToggles;

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        for (Element element : roundEnv.getElementsAnnotatedWith(FeatureToggleConfiguration.class)) {
            if (configuration == null) {
                configuration = element.getAnnotation(FeatureToggleConfiguration.class);
                configurationElement = element;
            }
        }
        if (configuration == null) {
            return false;
        }
        Set<? extends Element> fields = roundEnv.getElementsAnnotatedWith(FeatureToggleBind.class);
        for (Element field : fields) {
            FeatureToggleBind bind = field.getAnnotation(FeatureToggleBind.class);
            try {
                checkExpirationDate(bind, LocalDate.now());
            } catch (ToggleExpiredException | ToggleTooFuturisticException e) {
                report(e.getMessage(), field);
            } catch (DateTimeParseException e) {
                report("Toggle " + bind.toggleName() + ": expirationDate " + bind.expirationDate()
                        + " is not a date yyyy-MM-dd", field);
            }
        }
        numberOfToggles += fields.size();
        if (!fields.isEmpty() && numberOfToggles > configuration.maxNumberOfToggles()) {
            report(numberOfToggles + " feature toggles bound, more than maxNumberOfToggles "
                    + configuration.maxNumberOfToggles(), configurationElement);
        }
        return false;
    }

    private void report(String message, Element element) {
        Diagnostic.Kind kind = switch (configuration.strictnessPolicy()) {
            case COOL -> Diagnostic.Kind.NOTE;
            case MODERATE -> Diagnostic.Kind.WARNING;
            case HARSH -> Diagnostic.Kind.ERROR;
        };
        processingEnv.getMessager().printMessage(kind, message, element);
    }

    private static void checkExpirationDate(FeatureToggleBind bind, LocalDate today)
            throws ToggleExpiredException, ToggleTooFuturisticException {
        LocalDate expirationDate = LocalDate.parse(bind.expirationDate());
        if (expirationDate.isBefore(today)) {
            throw new ToggleExpiredException("Toggle " + bind.toggleName() + " expired on " + expirationDate);
        }
        if (expirationDate.isAfter(today.plusYears(1))) {
            throw new ToggleTooFuturisticException("Toggle " + bind.toggleName() + " expires on " + expirationDate
                    + ", more than one year from today");
        }
    }
}
