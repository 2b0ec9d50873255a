package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenrelia.mobile.main.CardzApplication;

public class AppStartTest {

    @BeforeClass
    public static void up() throws Exception {
        AppHarness.start();
    }

    @Test
    public void startGetsAnAppIdAndShowsTheSignUpPage() throws Exception {
        AppHarness.waitFor(RegistrationForm.class);
        assertNotNull(MidletApp.getInstance().getLanguage());
        assertTrue(MidletApp.getInstance() instanceof CardzApplication);
    }
}
