package quanerix.biopsagrotekno.co.id.quanerix;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideTest extends AppTestBase {

    static String title(ArticleActivity article) {
        return ((TextView) article.findViewById(R.id.articleTitle)).getText().toString();
    }

    static String content(ArticleActivity article) {
        return shadowOf((WebView) article.findViewById(R.id.articleContent)).getLastLoadDataWithBaseURL().data;
    }

    // Job 3: a tap on a synced guide opens its article
    @Test
    public void tapGuideOpensArticle() {
        HomeActivity home = openHome(new Intent());
        ((TabLayout) home.findViewById(R.id.tabs_home)).getTabAt(1).select();
        RecyclerView list = home.findViewById(R.id.guidesRecycler);
        waitFor("guides", () -> list.getChildCount() == 2);
        assertEquals("Watering tomatoes in the dry season",
                ((TextView) list.getChildAt(0).findViewById(R.id.postTitle)).getText().toString());
        list.getChildAt(0).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        ArticleActivity article = open(ArticleActivity.class, next).get();
        assertEquals("Watering tomatoes in the dry season", title(article));
        assertTrue(content(article).contains("Water early in the morning"));
    }

    // Job 3: an article id (as a notification gives it) fetches that post
    @Test
    public void articleIdFromNotificationFetchesPost() throws Exception {
        ArticleActivity article = open(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("id", "502")).get();
        waitFor("post 502", () -> title(article).equals("Reading your field sensors"));
        assertTrue(content(article).contains("graded against the ranges"));
        assertEquals(1, requests("/posts/502").size());
    }
}
