package app.mini.event;

/**
 * Posted when the page resumes.
 */
public final class FragmentResumeEvent {
}
