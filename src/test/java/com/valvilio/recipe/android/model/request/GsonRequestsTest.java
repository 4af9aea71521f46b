package com.valvilio.recipe.android.model.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.TestSupport;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.model.type.CategoryListType;
import com.valvilio.recipe.android.model.type.OAuthType;
import com.valvilio.recipe.android.model.type.OysheeConfigType;
import com.valvilio.recipe.android.model.type.RecipeListType;
import com.valvilio.recipe.android.model.type.SearchCategoryType;
import com.valvilio.recipe.android.model.type.SearchResultType;
import com.valvilio.recipe.android.model.type.TopContentsType;
import com.valvilio.recipe.android.model.type.VersionConfigType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import apistub.RecipeApiServer;

/**
 * The request classes the splash, home and search screens send, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestsTest {
    private RecipeApiServer server;
    /**
     * Holds either the parsed response or the VolleyError of the last send. It is an array so that
     * the lambdas and the listener can write to it.
     */
    private final Object[] answer = new Object[1];
    private final Response.ErrorListener onError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            answer[0] = error;
        }
    };

    @Before
    public void setUp() {
        // The server handle lets tests set the values it answers with and expire its tokens.
        server = TestSupport.server();
    }

    private Object send(Request<?> request) {
        // Cleared first, or the answer of an earlier send would end the wait at once.
        answer[0] = null;
        OysApp.get().addRequest(request);
        // Fails the test when waitFor gives false, so a request that never answers is reported
        // instead of returning null.
        assertTrue(TestSupport.waitFor(() -> answer[0] != null));
        return answer[0];
    }

    private SearchResultType search(String keyword, Long lv1, Long lv2, int page, int tab) {
        return (SearchResultType) send(SearchRequest.get(keyword, lv1, lv2, page, tab,
                response -> answer[0] = response, onError));
    }

    @Test
    public void tokenAndConfigsNeedNoToken() {
        // The token and both config requests are sent before any token is saved, so they need
        // none.
        OAuthType token = (OAuthType) send(OAuthRequest.get(response -> answer[0] = response, onError));
        assertEquals("200", token.header.status);
        assertFalse(token.results.access_token.isEmpty());
        assertTrue(token.results.expires_in > 0);

        // These server fields come back unchanged in the version answer.
        server.versionCode = 12;
        server.versionMessage = "Please update";
        VersionConfigType version = (VersionConfigType) send(
                VersionConfigRequest.get(response -> answer[0] = response, onError));
        assertEquals(12L, version.result.previous_version_code.longValue());
        assertEquals("Please update", version.result.message);

        server.closeFlg = "true";
        OysheeConfigType config = (OysheeConfigType) send(
                OysheeConfigRequest.get(response -> answer[0] = response, onError));
        assertEquals("true", config.result.close_flg);
        assertTrue(config.result.blog.url.endsWith("blog/feed.xml"));
    }

    @Test
    public void tokenRequestsAreNullWithoutTokenAndRefusedWithAStaleOne() {
        // With no saved token, these get methods return null instead of a request, so nothing is
        // sent.
        assertNull(TopContentsRequest.get(response -> { }, onError));
        assertNull(SearchRequest.get("", null, null, 1, 1, response -> { }, onError));
        TestSupport.saveToken();
        // Once the server has expired the saved token, the request reaches the error listener with
        // HTTP 401.
        server.expireAll();
        Object error = send(TopContentsRequest.get(response -> answer[0] = response, onError));
        assertEquals(401, ((VolleyError) error).networkResponse.statusCode);
    }

    @Test
    public void topContentsHoldPicksCategoriesAndRows() {
        TestSupport.saveToken();
        TopContentsType top = (TopContentsType) send(TopContentsRequest.get(response -> answer[0] = response, onError));
        assertEquals("200", top.header.status);
        assertFalse(top.results.hot_picks_list.isEmpty());
        assertEquals(4, top.results.category_level1_list.size());
        // Three rows match the server's CATEGORY_PICKS_COUNT, and the four level-1 categories come
        // from its data files.
        assertEquals(3, top.results.category_picks_list.size());
    }

    @Test
    public void searchFiltersCountsAndPages() {
        TestSupport.saveToken();
        SearchResultType all = search("", null, null, 1, 1);
        // The server's page size is five, so more than one page means more than five recipes match
        // an empty keyword.
        assertTrue(all.header.all_page_count > 1);
        assertNotNull(all.results.category_filter);

        SearchCategoryType firstCategory = all.results.category_filter.get(0);
        SearchResultType filtered = search("", firstCategory.category_level1_id, null, 1, 1);
        // The filter's level-1 count must equal the hits when filtering by that category, and
        // every hit must carry that category in its list.
        assertEquals(firstCategory.category_level1_count, (long) filtered.header.hits);
        for (RecipeListType recipe : filtered.results.recipe_list) {
            boolean inCategory = false;
            for (CategoryListType category : recipe.category_list) {
                inCategory |= category.category_level1_id == firstCategory.category_level1_id;
            }
            assertTrue(inCategory);
        }

        SearchResultType keyword = search("Bolognese", null, null, 1, 1);
        assertEquals(1, keyword.header.hits);
        assertEquals("Spaghetti Bolognese", keyword.results.recipe_list.get(0).recipe_title);

        // Page 2 in the same order must not repeat any id from page 1.
        SearchResultType second = search("", null, null, 2, 1);
        Set<Long> ids = new HashSet<Long>();
        for (RecipeListType recipe : all.results.recipe_list) {
            ids.add(recipe.recipe_id);
        }
        for (RecipeListType recipe : second.results.recipe_list) {
            assertFalse(ids.contains(recipe.recipe_id));
        }

        SearchResultType none = search("nothing-like-this", null, null, 1, 1);
        assertEquals(0, none.header.hits);
        // With no hits the server leaves the list out, so it parses to null rather than an empty
        // list.
        assertNull(none.results.recipe_list);
    }
}
