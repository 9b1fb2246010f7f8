/*
 * Checks how DomainName extracts hosts, reduces them to registrable domains under public suffix
 * rules, and hashes them. It then saves Internet records through RecordManager and finds them with
 * RecordInternetDAO by the hash of a URL's registrable domain, optionally narrowed by user. setUp
 * signs a user in first, so the records are saved under that user's key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renrolia.passmanager.dao.RecordInternetDAO;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hosts, registrable domains and their hashes, and the Internet records found by them. */
@RunWith(RobolectricTestRunner.class)
public class DomainNameTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("pm", "pm-key");
    }

    static long saveLogin(String url, String user, String password) {
        InternetRecord record = new InternetRecord();
        record.setType(1);
        record.setName(url);
        record.setUrl(url);
        record.setUser(user);
        record.setPassword(password);
        record.setFolderId(1L);
        return new RecordManager().saveRecord(record);
    }

    @Test
    public void recordsAreFoundByTheHashOfTheirRegistrableDomain() {
        // Scheme, path and query are dropped, a URL without a scheme still yields its host, and
        // null gives the empty string.
        assertEquals("accounts.example.com", DomainName.extractHost("https://accounts.example.com/login?next=1"));
        assertEquals("accounts.example.com", DomainName.extractHost("accounts.example.com/login"));
        assertEquals("", DomainName.extractHost(null));
        assertEquals("example.com", DomainName.toRegistrableDomain("https://accounts.example.com/login"));
        // Case and a leading www label do not change the hash, since both inputs reduce to
        // example.com; a different suffix gives a different hash.
        assertEquals(DomainName.hashDomain("https://accounts.example.com/login"), DomainName.hashDomain("WWW.Example.com"));
        assertNotEquals(DomainName.hashDomain("example.com"), DomainName.hashDomain("example.org"));

        long shop = saveLogin("https://accounts.example.com/login", "alice", "s3cret");
        saveLogin("https://example.org", "bob", "other");
        RecordInternetDAO dao = DaoFactory.createImplementation(RecordInternetDAO.class);
        List<InternetRecord> found = dao.findByDomain("www.example.com");
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(shop), found.get(0).getRecordId());
        assertEquals("alice", found.get(0).getUser());
        assertEquals("s3cret", found.get(0).getPassword());
        assertEquals("https://accounts.example.com/login", found.get(0).getName());
        // Adding the user keeps the alice record. internetRecordExists matches by domain, so
        // mail.example.com finds it and example.net does not.
        assertEquals(1, dao.findByDomainAndUser("http://example.com", "alice").size());
        assertTrue(dao.internetRecordExists("mail.example.com"));
        assertFalse(dao.internetRecordExists("example.net"));
    }

    @Test
    public void registrableDomainsFollowThePublicSuffixRules() {
        // Listed suffix of two labels; a suffix alone has no registrable part and stays as given.
        assertEquals("bbc.co.uk", DomainName.toRegistrableDomain("http://news.bbc.co.uk/x"));
        assertEquals("co.uk", DomainName.toRegistrableDomain("co.uk"));
        // Wildcard rule *.ck: every label under ck is a suffix.
        assertEquals("shop.foo.ck", DomainName.toRegistrableDomain("https://a.shop.foo.ck"));
        // Exception rule !city.kawasaki.jp under *.kawasaki.jp: the name itself is registrable.
        assertEquals("city.kawasaki.jp", DomainName.toRegistrableDomain("https://www.city.kawasaki.jp"));
        // The exception name given on its own is returned unchanged.
        assertEquals("city.kawasaki.jp", DomainName.toRegistrableDomain("city.kawasaki.jp"));
        assertEquals("www.ck", DomainName.toRegistrableDomain("https://a.b.www.ck"));
        // IP addresses, invalid and unknown names keep their host.
        assertEquals("192.168.0.10", DomainName.toRegistrableDomain("http://192.168.0.10:8080/admin"));
        assertEquals("-bad-.com", DomainName.toRegistrableDomain("http://-bad-.com/"));
        assertEquals("intranet", DomainName.toRegistrableDomain("intranet"));
    }
}
