/*
 * Runs two modes on one screen, switched by openGroup: null shows the group list, and a group
 * shows that group's entries with the search field. onResume, back and the close button all act on
 * that field, so back from the entries returns to the groups and only back from the groups leaves
 * the screen. Renaming or deleting a group writes through vocabularyRepository.repo and reloads
 * the groups. Entries come from one SQL query that joins each row to the table of its kind, become
 * WordNoteService rows and are filtered by the adapter as the search text changes. Tapping an
 * entry opens the matching detail screen with a one-item list.
 */
package dictionary.english.freeapptck_premium.view;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.adapter.VocabularyDetailAdapter;
import dictionary.english.freeapptck_premium.adapter.VocabularyGroupAdapter;
import dictionary.english.freeapptck_premium.data.ResultCallback;
import dictionary.english.freeapptck_premium.data.VocabularyRepository;
import dictionary.english.freeapptck_premium.data.model.Collocation;
import dictionary.english.freeapptck_premium.data.model.CultureEntry;
import dictionary.english.freeapptck_premium.data.model.ThesaurusItem;
import dictionary.english.freeapptck_premium.data.model.VocabularyGroup;
import dictionary.english.freeapptck_premium.data.model.Word;
import dictionary.english.freeapptck_premium.data.model.WordNoteService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The vocabulary groups with their counts; a group's more-menu renames or deletes it. A group
 * opens its entries (with a filter); an entry's more-menu removes it and a tap opens its detail
 * screen.
 */
public class MyVocabularyActivity extends ScreenActivity implements TextWatcher {

    RecyclerView groupRecyclerView;
    RecyclerView wordRecyclerView;
    EditText searchEditText;
    VocabularyRepository vocabularyRepository;
    /**
     * Null means group mode; a group tap sets it and back clears it.
     */
    VocabularyGroup openGroup = null;
    /**
     * Rebuilt on every loadEntries; afterTextChanged filters only while it exists and a group is
     * open.
     */
    VocabularyDetailAdapter detailAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        setupTopBar("My vocabulary");
        groupRecyclerView = (RecyclerView) findViewById(R.id.recyclerListGroup);
        wordRecyclerView = (RecyclerView) findViewById(R.id.recyclerListWord);
        searchEditText = (EditText) findViewById(R.id.etSearch);
        // Bound here because this screen sets its own layout instead of calling setupList.
        notificationText = (TextView) findViewById(R.id.tvNotification);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        wordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself watches the field; typing while the groups show is ignored by the
        // check in afterTextChanged.
        searchEditText.addTextChangedListener(this);
        vocabularyRepository = new VocabularyRepository(this);

        // Close goes back from a group's entries to the groups first.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, the user opens a group, goes to an entry's detail screen and comes back;
        // openGroup is still set, so that group's entries are read again rather than the groups.
        if (openGroup == null) {
            loadGroups();
        } else {
            loadEntries();
        }
    }

    @Override
    public void onBackPressed() {
        if (openGroup != null) {
            // Cleared before loading, so a later onResume also shows the groups.
            openGroup = null;
            loadGroups();
        } else {
            super.onBackPressed();
        }
    }

    private void loadGroups() {
        titleText.setText("My vocabulary");
        searchEditText.setVisibility(View.GONE);
        wordRecyclerView.setVisibility(View.GONE);
        groupRecyclerView.setVisibility(View.VISIBLE);
        vocabularyRepository.loadGroups(new ResultCallback<ArrayList<VocabularyGroup>>() {
            @Override
            public void onResult(ArrayList<VocabularyGroup> groups) {
                notificationText.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
                groupRecyclerView.setAdapter(new VocabularyGroupAdapter(MyVocabularyActivity.this, groups,
                        new VocabularyGroupAdapter.VocabularyGroupAdapterListener() {
                            @Override
                            public void click_item(VocabularyGroup vocabularyGroup, int position) {
                                openGroup = vocabularyGroup;
                                // Clearing the field drops the previous group's search;
                                // loadEntries then filters only when the text is not empty.
                                searchEditText.setText("");
                                loadEntries();
                            }

                            @Override
                            public void click_more(VocabularyGroup vocabularyGroup, int position, ImageView ivMenuMore) {
                                showGroupMenu(vocabularyGroup, ivMenuMore);
                            }
                        }));
            }

            @Override
            public void onError(ArrayList<VocabularyGroup> groups) {

            }
        });
    }

    private void showGroupMenu(final VocabularyGroup group, View anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        // Item ids 1 and 2 are what the click handler tests; any id other than 1 is treated as
        // delete.
        popupMenu.getMenu().add(0, 1, 0, "Rename");
        popupMenu.getMenu().add(0, 2, 1, "Delete");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    renameGroup(group);
                } else {
                    deleteGroup(group);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void renameGroup(final VocabularyGroup group) {
        final EditText nameEditText = new EditText(this);
        nameEditText.setText(group.getName());
        new AlertDialog.Builder(this).setTitle("Rename group").setView(nameEditText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEditText.getText().toString().trim();
                        // A name that is blank after trimming is refused with a toast and the
                        // group is left unchanged.
                        if (name.length() == 0) {
                            Toast.makeText(MyVocabularyActivity.this, "Please fill out name field", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The in-memory group is renamed first and then written, and loadGroups
                        // reads the list again from the repository.
                        group.setName(name);
                        vocabularyRepository.repo.UpdateVocabularyGroup(group);
                        loadGroups();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    private void deleteGroup(final VocabularyGroup group) {
        new AlertDialog.Builder(this).setTitle("Delete group")
                .setMessage("Delete \"" + group.getName() + "\" and its words?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The group list is reloaded after the delete, so the deleted group's row
                        // is gone.
                        vocabularyRepository.repo.DeleteVocabularyGroup(group);
                        loadGroups();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    private void loadEntries() {
        // Needs openGroup to be set; every caller sets it or checks it first.
        titleText.setText(openGroup.getName());
        groupRecyclerView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        wordRecyclerView.setVisibility(View.VISIBLE);
        ArrayList<WordNoteService> entries = readEntries(openGroup);
        notificationText.setVisibility(entries.size() == 0 ? View.VISIBLE : View.GONE);
        detailAdapter = new VocabularyDetailAdapter(this, entries, new VocabularyDetailAdapter.VocabularyDetailAdapterListener() {
            @Override
            public void click_item(WordNoteService entry, int position) {
                openEntry(entry);
            }

            @Override
            public void click_more(final WordNoteService entry, int position, View ivMore) {
                PopupMenu popupMenu = new PopupMenu(MyVocabularyActivity.this, ivMore);
                popupMenu.getMenu().add(0, 1, 0, "Remove");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Removes by the vocabulary row's own id (column 0 of the query), not by
                        // the word's id, so the same word in another group is kept; the list is
                        // then rebuilt.
                        vocabularyRepository.repo.DeleteVocabularyWordID(entry.getId());
                        loadEntries();
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        wordRecyclerView.setAdapter(detailAdapter);
        // The current search is applied again to the new adapter. For example, with "app" typed,
        // removing an entry leaves the list still filtered by "app".
        if (searchEditText.getText().length() > 0) {
            detailAdapter.getFilter().filter(searchEditText.getText().toString());
        }
    }

    /**
     * The group's entries, newest first, each with the row of its kind.
     */
    private ArrayList<WordNoteService> readEntries(VocabularyGroup group) {
        ArrayList<WordNoteService> entries = new ArrayList<>();
        // Column blocks: 0 to 2 from vocabulary_word, 3 to 10 word, 11 to 17 collocations, 18 to
        // 24 culture, 25 to 29 thesaurus. LEFT JOIN keeps each group row even when its linked
        // entry is missing, and that entry's columns are then null.
        Cursor c = vocabularyRepository.repo.getWritableDatabase().rawQuery("SELECT v.id,v.type,v.show,"
                + "w.id,w.word,w.code,w.type,w.spelling,w.bre,w.ame,w.status,"
                + "o.id,o.word,o.code,o.type,o.bre,o.ame,o.status,"
                + "u.id,u.word,u.code,u.type,u.bre,u.ame,u.status,"
                + "t.id,t.word,t.code,t.bre,t.ame FROM vocabulary_word v"
                + " LEFT JOIN word w ON w.id = v.word_id LEFT JOIN collocations o ON o.id = v.collocation_id"
                + " LEFT JOIN culture u ON u.id = v.culture_id LEFT JOIN thesaurus t ON t.id = v.thesaurus_id"
                + " WHERE v.group_id = ? ORDER BY v.id DESC", new String[]{String.valueOf(group.getId())});
        while (c.moveToNext()) {
            // type chooses which column block is read; the other three objects stay null, and an
            // unknown type leaves all four null.
            String type = c.getString(1);
            Word word = null;
            Collocation collocation = null;
            CultureEntry culture = null;
            ThesaurusItem thesaurus = null;
            if (type.equals("dictionary")) {
                // Columns 5 to 9 go through decode, and empty strings fill the Word fields this
                // query does not read.
                word = new Word(c.getInt(3), c.getString(4), decode(c, 5), decode(c, 6), "", decode(c, 7),
                        decode(c, 8), decode(c, 9), "", "", "", "", "", "", c.getInt(10));
            } else if (type.equals("collocation")) {
                collocation = new Collocation(c.getInt(11), c.getString(12), decode(c, 13), decode(c, 14),
                        decode(c, 15), decode(c, 16), "", c.getInt(17));
            } else if (type.equals("culture")) {
                culture = new CultureEntry(c.getInt(18), c.getString(19), decode(c, 20), decode(c, 21),
                        decode(c, 22), decode(c, 23), "", c.getInt(24));
            } else if (type.equals("thesaurus")) {
                // The query reads no status for thesaurus rows, so 0 is passed.
                thesaurus = new ThesaurusItem(c.getInt(25), c.getString(26), decode(c, 27), decode(c, 28),
                        decode(c, 29), "", 0);
            }
            // Column 0 is the vocabulary row id that removal later uses, and column 2 is the show
            // flag.
            entries.add(new WordNoteService(c.getInt(0), group, word, collocation, culture, thesaurus, type, c.getInt(2)));
        }
        c.close();
        return entries;
    }

    private void openEntry(WordNoteService entry) {
        // The detail screen gets a one-item list at index 0, so its prev and next both stay
        // greyed.
        ArrayList<Serializable> list = new ArrayList<>();
        Class<?> screen;
        String key;
        if (entry.getType().equals("collocation")) {
            screen = CollocationsDetailActivity.class;
            key = "COLLOCATIONS";
            list.add(entry.getCollocations());
        } else if (entry.getType().equals("culture")) {
            screen = CultureDetailActivity.class;
            key = "CULTURE";
            list.add(entry.getCulture());
        } else if (entry.getType().equals("thesaurus")) {
            screen = ThesaurusDetailActivity.class;
            key = "THESAURUS";
            list.add(entry.getThesaurus());
        } else {
            screen = WordDetailActivity.class;
            key = "WORD";
            list.add(entry.getWord());
        }
        openDetail(screen, key, list, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Ignores typing before any entries adapter exists and while the groups are shown.
        if (detailAdapter != null && openGroup != null) {
            detailAdapter.getFilter().filter(editable.toString());
        }
    }
}
