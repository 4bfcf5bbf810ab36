package renmevan.sketsa.register;

/**
 * Singleton that keeps the registration state. It is created while the splash shows, before the
 * WindowManager exists, so it must not use it.
 * <p>
 * The key scheme is not part of these sources, so no name and key can be checked as valid: every
 * registration attempt is refused and the program stays unregistered.
 */
public class RegistrationManager {

    private static RegistrationManager instance;

    /** Creates a new instance of RegistrationManager */
    private RegistrationManager() {
    }

    /** Returns the singleton RegistrationManager instance */
    public static synchronized RegistrationManager getInstance() {
        if (instance == null) {
            instance = new RegistrationManager();
        }
        return instance;
    }

    /**
     * Returns <code>true</code> when this copy is registered, which it never is.
     */
    public boolean isRegistered() {
        return false;
    }

    /**
     * Checks the name and key of a registration attempt. No key is valid, so the attempt is
     * refused and <code>false</code> returned.
     */
    public boolean register(String name, String key) {
        return false;
    }
}
