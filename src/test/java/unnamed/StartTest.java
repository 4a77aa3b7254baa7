package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReachesTheMainMenuWithItsSaveCreated() throws Exception {
        Phone.start(null);
        Phone.toMainMenu();
        assertEquals(23, Phone.records("gamesettingTem021"));
        assertEquals(7, Phone.records("media"));
        assertEquals("Fly Up", new String(Phone.record("media", 1), "utf-8"));
        assertEquals(Boolean.TRUE, Phone.state("musicOn"));
    }
}
