package rem;

/**
 * What the REM service answered to one report.
 */
public class RemResult {
    public int responseCode;
}
