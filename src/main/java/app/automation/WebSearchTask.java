/*
 * Opens a web search in the browser. The label "service|query" selects a URL template by index
 * from a string array resource and fills it with the URL-encoded query. stop() does the work;
 * start() only reports the task as ignored.
 */
package app.automation;

import java.net.URLEncoder;

import app.base.ActionType;
import app.base.BaseAction;
import app.settings2.ResourceHelper;
import com.zendeno.libs.commons.AppLauncher;
import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctasks.R;

public class WebSearchTask extends BaseAction {

    // Variables
    private final ResourceHelper resources;

    /**
     * Constructor
     */
    public WebSearchTask() {
        super(ActionType.TASK);

        // Init variables
        this.resources = AppCore.getInstance().getManager();
    }

    @Override
    public void start() {
        super.start();
        setMessage(resources.getString(R.string.task_search_ignored));
        dispatchResult(this);
    }

    @Override
    public void stop() {
        super.stop();

        String message = "";

        try {
            String[] workData = this.getLabel().split("\\|");

            if (workData.length == 2) {
                int searchService = Integer.parseInt(workData[0]);
                // Only the query passes through placeholder resolution.
                String query = resolvePlaceholders(workData[1]);

                String[] servicesArray = resources.getStringArray(R.array.task_search_urls_arrays);
                // An index outside the array throws, and the catch below leaves the message empty.
                String url = servicesArray[searchService];
                // Each template is used as a format string that receives the encoded query, e.g.
                // "a b" is inserted as "a+b".
                url = String.format(url, URLEncoder.encode(query, "utf-8"));

                // Open the browser with the URI
                AppLauncher.openUrl(url);

                message = resources.getString(R.string.task_search);
            }

        } catch (Exception e) {
            AppCore.printException(e);
        }
        
        // Any failure, such as a bad index or a non-numeric service, still ends in a dispatch with
        // an empty message.
        setMessage(message);
        dispatchResult(this);
    }

}
