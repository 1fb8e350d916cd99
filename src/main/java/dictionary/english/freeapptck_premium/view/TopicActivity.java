/*
 * Lists the topics from TopicRepository2 as text rows and opens the word detail screen for the
 * tapped topic. The rows and the click handler share the same loaded topics list, so row n always
 * opens topics[n].
 */
package dictionary.english.freeapptck_premium.view;

import android.content.Intent;
import android.os.Bundle;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.TextRowAdapter;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.TopicRepository2;
import dictionary.english.freeapptck_premium.data.model.Topic;
import dictionary.english.freeapptck_premium.data.model.Word;

import java.util.ArrayList;

/**
 * The topics of the topic table; a topic opens the word detail screen in topic mode.
 */
public class TopicActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList(R.layout.activity_screens_list, "Topics");

        new TopicRepository2(this).loadTopics(new ResultCallback<ArrayList<Topic>>() {
            @Override
            public void onResult(final ArrayList<Topic> topics) {
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> descriptions = new ArrayList<>();
                for (Topic topic : topics) {
                    names.add(topic.getName());
                    // Each topic gets a blank description so the two lists passed to the adapter
                    // stay the same length.
                    descriptions.add("");
                }
                // showList shows the no-result line when there are no topics.
                showList(topics.size(), new TextRowAdapter(names, descriptions, new TextRowAdapter.RowClickListener() {
                    @Override
                    public void onRowClick(int position) {
                        openTopic(topics.get(position));
                    }
                }));
            }

            @Override
            public void onError(ArrayList<Topic> result) {

            }
        });
    }

    /**
     * As the home page's /topic/ link: a blank word at index 0, the topic under "topic", type
     * "topic".
     */
    private void openTopic(Topic topic) {
        ArrayList<Word> elements = new ArrayList<>();
        // A single blank Word keeps the objects list and index 0 in the same shape openDetail
        // uses. The topic itself travels under "topic".
        elements.add(new Word());

        Intent intent = new Intent(this, WordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", elements);
        bundle.putSerializable("topic", topic);
        bundle.putInt("index", 0);
        // The type "topic" replaces openDetail's empty type.
        bundle.putString("type", "topic");
        intent.putExtra("WORD", bundle);
        startActivity(intent);
    }
}
