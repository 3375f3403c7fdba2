/*
 * Stores and loads a child's records (children, questions, tasks, notes, media and photos) in one
 * SQLite database managed through SQLiteOpenHelper. Each save, delete and get method opens the
 * writable database, runs one insert, update, delete or query, and closes it before returning. A
 * model id of -1 marks an unsaved object: save inserts it, and any other id updates the row with
 * that _id. Rows become models through private cursor mappers, which also load the owning Child
 * with a further getChild query and return null if any column read or conversion throws. onCreate
 * builds every table and seeds data through Name, and onUpgrade brings older schemas up to
 * SCHEMA_VERSION.
 */
package com.meltarix.pregnancy.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.meltarix.pregnancy.utils.CalendarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class Database extends SQLiteOpenHelper
{
    /**
     * Kept only so autoPopulate can hand it to Name.init while onCreate runs.
     */
    private Context context;

    /**
     * Writes the file path, child id, name and a creation stamp. The stamp is always the current
     * time, so an update also resets it. The media's file and child must be non-null, because both
     * are dereferenced here.
     */
    public void save(Media media){
        SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("file", media.getFile().getAbsolutePath());
            values.put("child_id", media.getChild().getId());
            values.put("created", CalendarUtils.toString(Calendar.getInstance()));
            values.put("name", media.getName());
            // Only -1 selects an insert. Any other id updates the row with that _id, and an id
            // with no matching row changes nothing.
            if (media.getId() == -1)
            {
                db.insert("media", null, values);
            }
            else
            {
                db.update("media", values, "_id=?", new String[]{media.getId() + ""});
            }
        db.close();
    }

    /**
     * Deletes by _id, so an unsaved media (id -1) matches no row and nothing is removed.
     */
    public void delete (Media media){
        SQLiteDatabase db = getDatabase();
        db.delete("media", "_id=?", new String[]{media.getId() + ""});
        db.close();
    }

    /**
     * If no row has this id, moveToFirst leaves the cursor before the first row. The mapper's
     * first read then throws, is caught there, and the method returns null.
     */
    public Media getMedia(int id){
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("media", null, "_id=?", new String[]{id + ""}, null, null, null);
        c.moveToFirst();
        Media media = getMediaFromCursor(c);
        c.close();
        db.close();
        return media;
    }

    /**
     * Returns every media row whose child_id equals the child's id, in the order the query yields
     * them, since there is no ORDER BY. The list is empty when there are none, and an entry is
     * null when its row failed to map.
     */
    public ArrayList<Media> getAllMedia(Child child){
        ArrayList<Media> media = new ArrayList<Media>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("media", null, "child_id=?", new String[]{child.getId() + ""}, null, null, null);
        // Both branches close the cursor and the database. The else branch only covers the empty
        // result, which returns the still-empty list.
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Media m = getMediaFromCursor(c);
                media.add(m);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return media;
    }

    /**
     * Columns are looked up by name, so their position in the table does not matter. Any
     * exception, such as an unparseable date, makes the whole result null rather than a
     * half-filled Media.
     */
    private Media getMediaFromCursor(Cursor cursor) {
        Media m;

        try{
            Media media = new Media();

            media.setFile(new File(cursor.getString(cursor.getColumnIndex("file"))));
            // Runs a separate children query for every row mapped. If the child row is gone,
            // getChild yields null and the media is given a null child.
            media.setChild(this.getChild(cursor.getInt(cursor.getColumnIndex("child_id"))));
            media.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            // The stored text must be in the format CalendarUtils.toString wrote in save, or
            // parsing throws and the row maps to null.
            media.setCreated(CalendarUtils.fromString(cursor.getString(cursor.getColumnIndex("created"))));
            media.setName(cursor.getString(cursor.getColumnIndex("name")));
            m = media;

        }catch(Exception ex){
            m = null;
        }
        return m;
    }

    /**
     * Returns the row id: the new one from insert, or the photo's own id when updating. The Photo
     * object is not given the new id. SQLiteDatabase.insert returns -1 when the insert fails, so
     * -1 means nothing was written.
     */
    public long save(Photo photo){
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("file", photo.getFile().getAbsolutePath());
        values.put("child_id", photo.getChild().getId());
        values.put("created", CalendarUtils.toString(Calendar.getInstance()));
        long id;
        if (photo.getId() == -1)
        {
            id = db.insert("photos",null,values);
        }
        else
        {
            // The existing id is returned whether or not the update matched a row.
            id = photo.getId();
            db.update("photos",values,"_id=?",new String[]{photo.getId()+""});
        }
        db.close();
        return id;
    }

    public void delete(Photo photo){
        SQLiteDatabase db = getDatabase();
        db.delete("photos", "_id=?", new String[]{photo.getId() + ""});
        db.close();

    }

    /**
     * Returns null when no photo has this id, by the same caught read on an empty cursor as
     * getMedia.
     */
    public Photo getPhoto(int id){
        SQLiteDatabase db = getDatabase();
        Cursor c= db.query("photos",null,"_id=?",new String[]{id+""},null,null,null);
        c.moveToFirst();
        Photo photo = getPhotoFromCursor(c);
        c.close();
        db.close();
        return photo;
    }

    /**
     * All photos of the child. The result is empty when none exist, and may hold null entries for
     * rows that failed to map.
     */
    public ArrayList<Photo> getAllPhotos(Child child){
        ArrayList<Photo> photos = new ArrayList<Photo>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("photos",null,"child_id=?", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Photo m = getPhotoFromCursor(c);
                photos.add(m);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return photos;
    }

    /**
     * Same mapping as getMediaFromCursor, without a name column. It costs one extra getChild query
     * per row and returns null on any exception.
     */
    private Photo getPhotoFromCursor(Cursor c) {
        Photo p;
        try{
            Photo photo = new Photo();
            photo.setFile(new File(c.getString(c.getColumnIndex("file"))));
            photo.setChild(this.getChild(c.getInt(c.getColumnIndex("child_id"))));
            photo.setId(c.getInt(c.getColumnIndex("_id")));
            photo.setCreated(CalendarUtils.fromString(c.getString(c.getColumnIndex("created"))));
            p = photo;

        }catch(Exception ex){
            p = null;
        }
        return p;
    }

    /**
     * Writes text, child id and a creation stamp. The stamp is reset to the current time on every
     * save, updates included.
     */
    public void save(Note note){
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("text", note.getText());
        values.put("child_id", note.getChild().getId());
        values.put("created", CalendarUtils.toString(Calendar.getInstance()));
        if (note.getId() == -1)
        {
            db.insert("notes",null,values);
        }
        else
        {
            db.update("notes",values,"_id=?",new String[]{note.getId()+""});
        }
        db.close();
    }

    public void delete(Note note){
        SQLiteDatabase db = getDatabase();
        db.delete("notes", "_id=?", new String[]{note.getId() + ""});
        db.close();

    }

    /**
     * Returns null when no note has this id, because the mapper catches the failed read on the
     * empty cursor.
     */
    public Note getNote(int id){
        SQLiteDatabase db = getDatabase();
        Cursor c= db.query("notes",null,"_id=?",new String[]{id+""},null,null,null);
        c.moveToFirst();
        Note n = getNoteFromCursor(c);
        c.close();
        db.close();
        return n;
    }

    /**
     * Notes for the child's id in unspecified order. Rows that fail to map appear as null entries.
     */
    public ArrayList<Note> getAllNotes(Child child){
        ArrayList<Note> notes = new ArrayList<Note>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("notes",null,"child_id=?", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Note n= getNoteFromCursor(c);
                notes.add(n);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return notes;
    }

    /**
     * Reads text, child, id and created by column name, returning null if any step throws.
     */
    private Note getNoteFromCursor(Cursor c) {
        Note n;
        try{
            Note note = new Note();
            note.setText(c.getString(c.getColumnIndex("text")));
            note.setChild(this.getChild(c.getInt(c.getColumnIndex("child_id"))));
            note.setId(c.getInt(c.getColumnIndex("_id")));
            note.setCreated(CalendarUtils.fromString(c.getString(c.getColumnIndex("created"))));
            n = note;

        }catch(Exception ex){
            n = null;
        }
        return n;
    }

    /**
     * The answer text goes in the column named "answered", and the flag goes in is_answered.
     * ContentValues stores the boolean as an integer 1 or 0, which the is_answered=0 and
     * is_answered=1 filters below rely on. Questions have no created column.
     */
    public void save(Question question){
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("question",question.getQuestion());
        values.put("answered", question.getAnswer());
        values.put("is_answered", question.isAnswered());
        values.put("child_id", question.getChild().getId());
        if (question.getId() == -1)
        {
            db.insert("questions",null,values);
        }
        else
        {
            db.update("questions",values,"_id=?",new String[]{question.getId()+""});
        }
        db.close();
    }

    public void delete(Question question){
        SQLiteDatabase db = getDatabase();
        db.delete("questions", "_id=?", new String[]{question.getId() + ""});
        db.close();
    }

    /**
     * Returns null when no question has this id.
     */
    public Question getQuestion(int id){
        SQLiteDatabase db = getDatabase();
        Cursor c= db.query("questions",null,"_id=?",new String[]{id+""},null,null,null);
        c.moveToFirst();
        Question q = getQuestionFromCursor(c);
        c.close();
        db.close();
        return q;
    }

    /**
     * Every question of the child, answered or not.
     */
    public ArrayList<Question> getAllQuestions(Child child){
        ArrayList<Question> questions = new ArrayList<Question>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("questions",null,"child_id=?", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Question q = getQuestionFromCursor(c);
                questions.add(q);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return questions;
    }

    /**
     * Only the child's questions whose stored flag is 0, meaning saved with isAnswered() false.
     */
    public ArrayList<Question> getCurrentQuestions(Child child) {
        ArrayList<Question> questions = new ArrayList<Question>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("questions",null,"child_id=? AND is_answered=0", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Question q = getQuestionFromCursor(c);
                questions.add(q);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return questions;
    }

    /**
     * Only questions whose flag is exactly 1. A non-zero value other than 1 would be missed here,
     * yet the mapper would read it as answered.
     */
    public ArrayList<Question> getAnsweredQuestions(Child child) {
        ArrayList<Question> questions = new ArrayList<Question>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("questions",null,"child_id=? AND is_answered=1", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Question q = getQuestionFromCursor(c);
                questions.add(q);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return questions;
    }

    /**
     * The flag is read with getInt and compared with zero, so any non-zero value maps to answered.
     * Note that setAnswer receives the text from the "answered" column.
     */
    private Question getQuestionFromCursor(Cursor c) {
        Question q;
        try{
            Question question = new Question();
            question.setQuestion(c.getString(c.getColumnIndex("question")));
            question.setAnswer(c.getString(c.getColumnIndex("answered")));
            question.setChild(this.getChild(c.getInt(c.getColumnIndex("child_id"))));
            question.setAnswered(c.getInt(c.getColumnIndex("is_answered")) != 0);
            question.setId(c.getInt(c.getColumnIndex("_id")));
            q = question;

        }catch(Exception ex){
            q = null;
        }
        return q;
    }

    /**
     * completed is stored as 1 or 0 through ContentValues, which the completed=0 and completed=1
     * filters in the task queries depend on.
     */
    public void save(Task task){
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("text",task.getText());
        values.put("completed",task.isCompleted());
        // A null category is stored as "My List", so uncategorised tasks show up in getMyTasks.
        values.put("category",(task.getCategory()==null)?Task.MY_LIST:task.getCategory());
        values.put("child_id",task.getChild().getId());
        if (task.getId() == -1)
        {
            db.insert("tasks",null,values);
        }
        else
        {
            db.update("tasks",values,"_id=?",new String[]{task.getId()+""});
        }
        db.close();
    }

    public void delete (Task task){
        SQLiteDatabase db = getDatabase();
        db.delete("tasks", "_id=?", new String[]{task.getId() + ""});
        db.close();
    }

    /**
     * Returns null when no task has this id.
     */
    public Task getTask(int id){
        SQLiteDatabase db = getDatabase();
        Cursor c= db.query("tasks",null,"_id=?",new String[]{id+""},null,null,null);
        c.moveToFirst();
        Task t = getTaskFromCursor(c);
        c.close();
        db.close();
        return t;
    }

    /**
     * All tasks of the child, in every category and completion state.
     */
    public ArrayList<Task> getAllTasks(Child child){
        ArrayList<Task> tasks = new ArrayList<Task>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("tasks",null,"child_id=?", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Task t = getTaskFromCursor(c);
                tasks.add(t);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Open (completed=0) tasks of the child whose stored category is exactly Task.IMPORTANT,
     * passed as a bound argument.
     */
    public ArrayList<Task> getImportantTasks(Child child) {
        ArrayList<Task> tasks = new ArrayList<Task>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("tasks",null,"child_id=? AND category=? AND completed=0", new String[]{child.getId()+"", Task.IMPORTANT},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Task t = getTaskFromCursor(c);
                tasks.add(t);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Open tasks of the child whose category equals Task.PERKS.
     */
    public ArrayList<Task> getPerksTasks(Child child) {
        ArrayList<Task> tasks = new ArrayList<Task>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("tasks",null,"child_id=? AND category=? AND completed=0", new String[]{child.getId()+"", Task.PERKS},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Task t = getTaskFromCursor(c);
                tasks.add(t);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Open tasks of the child whose category equals Task.MY_LIST.
     */
    public ArrayList<Task> getMyTasks(Child child) {
        ArrayList<Task> tasks = new ArrayList<Task>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("tasks",null,"child_id=? AND category=? AND completed=0", new String[]{child.getId()+"", Task.MY_LIST},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Task t = getTaskFromCursor(c);
                tasks.add(t);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return tasks;
    }

    /**
     * Finished tasks of the child in any category, since no category filter is applied.
     */
    public ArrayList<Task> getCompletedTasks(Child child) {
        ArrayList<Task> tasks = new ArrayList<Task>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("tasks",null,"child_id=? AND completed=1", new String[]{child.getId()+""},null,null,null);
        if(c!=null && c.getCount() != 0){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Task t = getTaskFromCursor(c);
                tasks.add(t);
            }
            c.close();
            db.close();
        }else{
            c.close();
            db.close();
        }
        return tasks;
    }

    /**
     * The category is returned as stored, so a task saved with a null category reads back as
     * Task.MY_LIST.
     */
    private Task getTaskFromCursor(Cursor c) {
        Task t;
        try{
            Task task = new Task();
            task.setText(c.getString(c.getColumnIndex("text")));
            task.setCategory(c.getString(c.getColumnIndex("category")));
            task.setChild(this.getChild(c.getInt(c.getColumnIndex("child_id"))));
            task.setCompleted(c.getInt(c.getColumnIndex("completed")) != 0);
            task.setId(c.getInt(c.getColumnIndex("_id")));
            t = task;

        }catch(Exception ex){
            t = null;
        }
        return t;
    }

    /**
     * Gender is stored as its enum ordinal and read back through Gender.getGender(int). Reordering
     * the Gender constants would therefore change the meaning of rows already saved. The birth
     * date must be non-null text for CalendarUtils.
     */
    public void save(Child child){
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("gender",child.getGender().ordinal());
        values.put("birth_date",CalendarUtils.toString(child.getBirthDate()));
        values.put("name",child.getName());
        values.put("photo", child.getPhoto());
        if (child.getId() == -1)
        {
           // The long row id from insert is cast to int and written back into the child, so a
           // second save updates instead of inserting again. If insert fails it returns -1, which
           // leaves the child marked as unsaved.
           child.setId((int)db.insert("children",null,values));
        }
        else
        {
            db.update("children",values,"_id=?",new String[]{child.getId()+""});
        }
        db.close();
    }

    public void delete(Child child){
        SQLiteDatabase db = getDatabase();
        db.delete("children", "_id=?", new String[]{child.getId() + ""});
        db.close();
    }

    /**
     * Every cursor mapper in this class calls this method. It returns null when the id has no row,
     * for example a child id of -1.
     */
    public Child getChild(int id){
        SQLiteDatabase db = getDatabase();
        Cursor c= db.query("children",null,"_id=?",new String[]{id+""},null,null,null);
        c.moveToFirst();
        Child child = getChildFromCursor(c);
        c.close();
        db.close();
        return child;
    }

    /**
     * All children, unfiltered. The result is empty when the table has no rows.
     */
    public ArrayList<Child> getAllChildren(){
        ArrayList<Child> kids = new ArrayList<Child>();
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query("children",null,null,null,null,null,null);
        if(c!=null){
            for(int i = 0; i < c.getCount(); i ++) {
                c.moveToPosition(i);
                Child child = getChildFromCursor(c);
                kids.add(child);
            }
            c.close();
            db.close();
        }
        return kids;
    }

    /**
     * Returns null if any column read or the date or gender conversion throws.
     */
    private Child getChildFromCursor(Cursor c) {
        Child child;
        try
        {
            child = new Child();
            child.setBirthDate(CalendarUtils.fromString(c.getString(c.getColumnIndex("birth_date"))));
            child.setGender(Child.Gender.getGender(c.getInt(c.getColumnIndex("gender"))));
            child.setId(c.getInt(c.getColumnIndex("_id")));
            child.setBabyName(c.getString(c.getColumnIndex("name")));
            // Rows carried over from schema version 1 hold -1 here, set by onUpgrade.
            child.setPhoto(c.getInt(c.getColumnIndex("photo")));
        }
        catch(Exception ex)
        {
            child = null;
        }
        return child;
    }

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
     * next open. onCreate runs only when the database file does not exist yet.
     */
    private static final int SCHEMA_VERSION = 2;
    private static final String GOOGLE_DATABASE_EXISTS = "DATABASE_EXISTS";

    /**
     * The file name the helper opens or creates in the app's database directory.
     */
    public static final String DATABASE_NAME = "meltarix.db";

    /**
     * Reads also use the writable database. The first call is where SQLiteOpenHelper runs onCreate
     * or onUpgrade.
     */
    private SQLiteDatabase getDatabase()
    {
        return getWritableDatabase();
    }

    /**
     * Nothing is opened here. The database is created or upgraded lazily on the first getDatabase
     * call, and the null factory means default cursors are used.
     */
    public Database(Context context)
	{
		this(context, DATABASE_NAME, null, SCHEMA_VERSION);
	}

	private Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
        this.context = context;
	}

    private static final String TAG = "Database";

    /**
     * Each CREATE TABLE has its own try block, so an SQLException is logged and the remaining
     * tables are still attempted. The child_id columns are plain INT with no foreign key, so
     * delete(Child) leaves the child's other rows in place.
     */
    @Override
	public void onCreate(SQLiteDatabase db)
	{
        // The gender column has TEXT affinity, so the ordinal saved as an integer is stored as
        // text. getInt converts it back, for example "1" to 1.
        String TABLE_CREATE_STRING = "CREATE TABLE children(_id INTEGER PRIMARY KEY AUTOINCREMENT,gender TEXT, name TEXT, birth_date DATETIME, photo INT);";
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        TABLE_CREATE_STRING = "CREATE TABLE questions(_id INTEGER PRIMARY KEY AUTOINCREMENT,question TEXT, answered TEXT, is_answered INT, child_id INT);";
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        TABLE_CREATE_STRING = "CREATE TABLE tasks(_id INTEGER PRIMARY KEY AUTOINCREMENT,text TEXT, category TEXT, completed INT, child_id INT);";
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        TABLE_CREATE_STRING = "CREATE TABLE notes(_id INTEGER PRIMARY KEY AUTOINCREMENT,text TEXT, created DATETIME, child_id INT);";
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        TABLE_CREATE_STRING = "CREATE TABLE media(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, file TEXT, created DATETIME, child_id INT);";
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        TABLE_CREATE_STRING = "CREATE TABLE photos(_id INTEGER PRIMARY KEY AUTOINCREMENT,file TEXT, created DATETIME, child_id INT);";
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        // The statement for this table comes from Name rather than being written out here.
        TABLE_CREATE_STRING = Name.getTableCreateString();
        try
        {
            db.execSQL(TABLE_CREATE_STRING);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "Failed to create files database.");
            e.printStackTrace();
        }
        finally
        {
        }

        // Seeding must use the db passed to onCreate. Calling getWritableDatabase while the helper
        // is still opening would throw.
        autoPopulate(db);
	}

    /**
     * Passes the context kept by the constructor, since onCreate itself receives none.
     */
    private void autoPopulate(SQLiteDatabase db) {
        Name.init(db, this.context);
    }

    /**
     * Only a jump from version 1 does anything. With oldVersion 1 and newVersion 2, both
     * statements run. With oldVersion 2, nothing runs.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
        if( oldVersion < 2){
            // ALTER TABLE ADD COLUMN fills existing rows with NULL, and getInt reads NULL as 0.
            // The UPDATE sets every existing child's photo to -1 instead.
            db.execSQL("ALTER TABLE children ADD COLUMN photo INT");
            db.execSQL("UPDATE children SET photo = -1");
        }
	}
}
