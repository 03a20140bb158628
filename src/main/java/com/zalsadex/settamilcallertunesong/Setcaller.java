/*
 * Lists the audio files in the songs asset folder, plays the one tapped, and sets a chosen song as
 * the default ringtone, notification or alarm tone, or as one contact's ringtone. Both onCreate
 * and onResume give the list a GalleryAdapter whose Playinterface callbacks do the work: audiosong
 * starts or pauses a MediaPlayer and binds the WaveVisualizer to it. moredata copies the asset
 * into the app folder on external storage and then offers four choices in a dialog. Those choices
 * either call saveas, which registers the copy in MediaStore and makes it a default, or open a
 * contact picker, with myPath carrying the file name on to onActivityResult.
 */
package com.zalsadex.settamilcallertunesong;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gauravk.audiovisualizer.visualizer.WaveVisualizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Setcaller extends Activity {
    ListView listView;
    String myPath;

    WaveVisualizer mVisualizer;
     GalleryAdapter adapter;
     InputStream in=null;
    OutputStream out=null;
    ImageView backy;

     MediaPlayer  player;

    /**
     * 1 after a play request and 0 after a pause request; audiosong sets it to 1 once the try
     * block ends, whether or not the start went through.
     */
    static  int playState=0;

AssetManager assetFiles;
    /**
     * Request code sent with the contact picker; onActivityResult acts only on results carrying
     * it.
     */
    public final int PICK_CONTACT = 2015;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcaller);
        backy = (ImageView)findViewById( R.id.backy);
        listView = (ListView)findViewById( R.id.list);
        mVisualizer = (WaveVisualizer) findViewById(R.id.wave);
        // Makes sure the app folder exists on external storage, since moredata writes the copied
        // songs there.
        create_appfolder(this);
        // A player exists from the start, so getAudioSessionId gives a session id rather than -1
        // before any song has played.
        player = new MediaPlayer();
        assetFiles = getAssets();
        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

         // The list holds the asset names in the order AssetManager.list returns them. audiosong
         // later lists the folder again and indexes it by position, so both listings must agree.
         adapter = new GalleryAdapter(this, getAssetFolderFiles(this,"songs"), new Playinterface() {
             @Override
             public void audiosong(int pos,int x) {
                 Util.CURRENT_p=pos;
                 // x == -1 means the row was deselected, so playback is paused and the player is
                 // kept; any other x starts the song at pos.
                 if(x==-1){

                     if(player != null)
                     {
                         player.pause();
                     }
                     if(player!= null && player.isPlaying()){
                         player.pause();

                     }
                     playState = 0;


                 }else{
                     // The previous player is stopped and released, and the visualizer freed,
                     // before a new player is made, so only one song plays at a time.
                     stopPlaying();
                 try
                 {
                     player = new MediaPlayer();
                     // Example: tapping the third row gives CURRENT_p = 2, so the third name from
                     // a fresh listing is opened as songs/ followed by that name.
                     AssetFileDescriptor afd = getAssets().openFd("songs/"+getAssetFolderFiles(Setcaller.this,"songs").get(Util.CURRENT_p));
                     // openFd gives a descriptor into the package file, so the offset and length
                     // pick out just this song's bytes; the descriptor can be closed once the data
                     // source is set.
                     player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                     afd.close();
                     player.prepare();
                     player.start();

                     // Binds the visualizer to the new player's audio session; -1 comes only from
                     // a null player.
                     int audioSessionId = getAudioSessionId();
                     if (audioSessionId != -1) {
                         mVisualizer.setAudioSessionId(audioSessionId);
                     }
                 }
                 catch(Exception e)
                 {
                     e.printStackTrace();
                 }
         playState = 1;

                }
             }

             @Override
             public void moredata(final String filename) {
                 try {
                     in = assetFiles.open("songs/"+filename);
                     // The destination is external storage, then app_name, then the file name, the
                     // same path that saveas and onActivityResult rebuild from the name.
                     out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+"/"+filename);
                     copyAssetFiles(in,out);
                 } catch (IOException e) {
                     e.printStackTrace();
                     // Without a copy there is nothing to set, so the options are not shown.
                     Toast.makeText(Setcaller.this, "Could not copy the song", Toast.LENGTH_SHORT).show();
                     return;
                 }
                 final Dialog dialog1 = new Dialog(Setcaller.this);
                 dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                 dialog1.setContentView(R.layout.sivraman_confirmation3);

                 RelativeLayout rings= (RelativeLayout)dialog1.findViewById(R.id.rings);
                 RelativeLayout notis=(RelativeLayout) dialog1.findViewById(R.id.notis);
                 RelativeLayout alarms=(RelativeLayout) dialog1.findViewById(R.id.alarms);
                 RelativeLayout contacts=(RelativeLayout) dialog1.findViewById(R.id.contacts);


                 ImageView ricon= (ImageView)dialog1.findViewById(R.id.ricon);
                 ImageView nicon= (ImageView)dialog1.findViewById(R.id.nicon);
                 ImageView aicon= (ImageView)dialog1.findViewById(R.id.aicon);
                 ImageView cicon= (ImageView)dialog1.findViewById(R.id.cicon);

                 // Icons get 140/1080 of the width and 140/1920 of the height; on a 720 by 1280
                 // display that is 93 by 93 pixels after integer division.
                 RelativeLayout.LayoutParams iconParams = new   RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*140/1080,getResources().getDisplayMetrics().heightPixels*140/1920);

                 ricon.setLayoutParams(iconParams);
                 nicon.setLayoutParams(iconParams);
                 aicon.setLayoutParams(iconParams);
                 cicon.setLayoutParams(iconParams);


                 LinearLayout.LayoutParams rowParams = new   LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1050/1080,getResources().getDisplayMetrics().heightPixels*180/1920);

                 // This top margin is a fixed 45 pixels, while the row size scales with the
                 // screen.
                 rowParams.topMargin=45;
                 rings.setLayoutParams(rowParams);
                 notis.setLayoutParams(rowParams);
                 alarms.setLayoutParams(rowParams);
                 contacts.setLayoutParams(rowParams);






                 rings.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {

                         // The three flags fill the MediaStore ringtone, notification and alarm
                         // columns; the last argument picks which default saveas replaces.
                         saveas(filename,true,false,false,1);
                         dialog1.dismiss();


                     }
                 });

                 notis.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {

                         saveas(filename,false,true,false,2);

                         dialog1.dismiss();
                     }
                 });

                 alarms.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {

                         saveas(filename,false,false,true,3);

                         dialog1.dismiss();
                     }
                 });


                 contacts.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // The dialog is closed before the picker opens; the file name travels on
                         // through myPath.
                         dialog1.dismiss();
                         chooseContactForRingtone(filename);

                     }
                 });

                 dialog1.show();


             }

         });

        listView.setAdapter(adapter);
    }



    public void saveas(String path,boolean is_ringtone,boolean is_notification,boolean is_alarm, int type){
        // Rebuilds the path moredata copied to, so saveas expects that copy to exist; for a
        // missing file, length() gives 0.
        final File ringtoneFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+ "/"+path);
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.DATA,
                ringtoneFile.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, path);
        content.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // The duration is a fixed value, the same for every song.
        content.put(MediaStore.Audio.Media.DURATION, 230);
        content.put(MediaStore.Audio.Media.IS_RINGTONE, is_ringtone);
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, is_notification);
        content.put(MediaStore.Audio.Media.IS_ALARM, is_alarm);
        content.put(MediaStore.Audio.Media.IS_MUSIC, false);
//Insert it into the database
        Log.i("TAG","the absolute path of the file is :"+ringtoneFile.getAbsolutePath());
        // Picks the MediaStore audio table that matches the file's location.
        Uri newUri =MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());


        // Removing any earlier row for the same path keeps repeated settings of one song from
        // leaving several rows for it.
        getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
        Uri uri = getContentResolver().insert(newUri, content);
        System.out.println("uri=="+newUri);
        Log.i("TAG","the ringtone uri is :"+uri);
        // A refused insert leaves the default tone as it was.
        if(uri==null){
            Toast.makeText(this, "Could not set the tone", Toast.LENGTH_SHORT).show();
            return;
        }
        // type 1 sets the ringtone and 2 the notification tone; every other value, 3 included,
        // sets the alarm tone.
        if(type==1){
            RingtoneManager.setActualDefaultRingtoneUri(Setcaller.this,RingtoneManager.TYPE_RINGTONE, uri);
            Toast.makeText(this, "Set Ringtone Successfully", Toast.LENGTH_SHORT).show();

        }else if(type==2){
            RingtoneManager.setActualDefaultRingtoneUri(Setcaller.this,RingtoneManager.TYPE_NOTIFICATION, uri);
            Toast.makeText(this, "Set Notification Tone Successfully", Toast.LENGTH_SHORT).show();

        }else{
            RingtoneManager.setActualDefaultRingtoneUri(Setcaller.this,RingtoneManager.TYPE_ALARM, uri);
            Toast.makeText(this, "Set Alarm tone Successfully", Toast.LENGTH_SHORT).show();

        }


    }




    private void chooseContactForRingtone(String path) {
        // Kept in a field because the picker's answer arrives later in onActivityResult, which has
        // no other way to know the song.
        myPath = path;
        // Picking from phone rows makes the returned URI point at a row with a NUMBER column,
        // which is read below.
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(i, PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data2) {
        if (reqCode == PICK_CONTACT) {
            // A cancelled pick brings a result code other than RESULT_OK, and nothing happens.
            if (resultCode == RESULT_OK) {
                Uri contactData = data2.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                String phoneNo = null;

                // Only the first row is read; phoneNo stays null when the cursor is empty.
                if (c.moveToFirst()) {
                    int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    phoneNo = c.getString(phoneIndex);
                    Log.e("conta", phoneNo);
                }
                c.close();


                ContentValues values = new ContentValues();
                ContentResolver resolver = this.getContentResolver();

                // Same path as the copy made by moredata, so the song must have been copied before
                // the picker opened.
                final File ringtoneFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+"/"+myPath);

                if(ringtoneFile.exists()) {

                    Uri newUrBase = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                    // As in saveas, any old MediaStore row for this path is removed before a new
                    // one is inserted.
                    resolver.delete(newUrBase,
                            MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});


                    // Looks the number up to get the contact's id and lookup key, which together
                    // give the contact URI that the update below writes to.
                    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNo);
                    String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
                    Cursor cur = this.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
                    if (cur != null && cur.moveToFirst()) {
                        long contactId = cur.getLong(0);
                        String lookupKey = cur.getString(1);

                        Uri uri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);

                        // This one ContentValues object is first inserted into MediaStore and
                        // then, with custom_ringtone added, used to update the contact row.
                        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "Beautiful");
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);


                        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                        newUri = resolver.insert(newUri, values);


                        if (newUri != null) {
                            String uriString = newUri.toString();
                            values.put("custom_ringtone", uriString);
                            Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, uriString);
                            long ir = resolver.update(uri, values, null, null);
                            // The toast shows how many rows the update changed.
                            Toast.makeText(Setcaller.this, "Updated : " + ir, Toast.LENGTH_LONG).show();
                        }
                        cur.close();


                    }
                } else{
                    // When the copy is missing, nothing is changed and the user is told.
                    Toast.makeText(Setcaller.this, "File does not exist", Toast.LENGTH_LONG).show();
                }
            }
        }
    }






    /**
     * Copies in 1 KB chunks and closes both streams, also when the copy fails. Any failure is only
     * printed, so a partial file can remain.
     */
    private static void copyAssetFiles(InputStream in, OutputStream out) {

        try {
            int read;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream; only the bytes actually read are written, so a
            // short last chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the folder even if mkdirs fails; it is null only when building the path throws.
     */
    public static File create_appfolder(Context con) {
        File myDir =null;
        try {
             myDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getAppName(con));
            if (!myDir.exists()) {
                myDir.mkdirs();

            }
        } catch (Exception e) {

        }
        return myDir;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // Uses the label from the package manager, falling back to Unknown when the package info
        // cannot be found.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }








    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always starts MainActivity and finishes this activity, whatever screen came before.
        Intent in = new Intent(Setcaller.this, MainActivity.class);
        startActivity(in);
        finish();

    }

    @Override
    protected void onPause() {
        // Leaving the screen stops a playing song, frees the visualizer and hides it; the onResume
        // callbacks show it again on the next play request.
        super.onPause();
        if(player!=null){
            if(player.isPlaying()){
                stopPlaying();
            }
        }
        if(mVisualizer != null) {
            mVisualizer.release();
        }

        mVisualizer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mVisualizer = (WaveVisualizer) findViewById(R.id.wave);

        // Runs after onCreate and again on each return to the screen. Each run reads the folder
        // again and sets a new adapter, so no row starts out selected.
        adapter = new GalleryAdapter(this, getAssetFolderFiles(this, "songs"), new Playinterface() {
            @Override
            public void audiosong(int pos, int x) {
                Util.CURRENT_p=pos;
                // Shown again here because onPause hides it.
                mVisualizer.setVisibility(View.VISIBLE);
                if(x==-1){

                  if(player != null)
                  {
                      player.pause();
                  }
                    if(player!= null && player.isPlaying()){
                        player.pause();
                    }
                    playState = 0;

                }else{
                    stopPlaying();
                    try
                    {
                        player = new MediaPlayer();
                        AssetFileDescriptor afd = getAssets().openFd("songs/"+getAssetFolderFiles(Setcaller.this,"songs").get(Util.CURRENT_p));
                        player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                        afd.close();
                        player.prepare();
                        player.start();

                        int audioSessionId = getAudioSessionId();
                        if (audioSessionId != -1) {
                            mVisualizer.setAudioSessionId(audioSessionId);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    playState = 1;
                }
            }

            @Override
            public void moredata(final String filename) {
                // Unlike the dialog built in onCreate, this one uses a full-screen theme without a
                // title bar, and the copy happens only after the dialog is set up.
                final Dialog dialog1 = new Dialog(Setcaller.this, android.R.style.Theme_Black_NoTitleBar);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.sivraman_confirmation3);
                RelativeLayout rings= (RelativeLayout)dialog1.findViewById(R.id.rings);

                RelativeLayout notis=(RelativeLayout) dialog1.findViewById(R.id.notis);

                RelativeLayout alarms=(RelativeLayout) dialog1.findViewById(R.id.alarms);
                RelativeLayout contacts=(RelativeLayout) dialog1.findViewById(R.id.contacts);


                ImageView ricon= (ImageView)dialog1.findViewById(R.id.ricon);
                ImageView nicon= (ImageView)dialog1.findViewById(R.id.nicon);
                ImageView aicon= (ImageView)dialog1.findViewById(R.id.aicon);
                ImageView cicon= (ImageView)dialog1.findViewById(R.id.cicon);

                RelativeLayout.LayoutParams iconParams = new   RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*140/1080,getResources().getDisplayMetrics().heightPixels*140/1920);

                ricon.setLayoutParams(iconParams);
                nicon.setLayoutParams(iconParams);
                aicon.setLayoutParams(iconParams);
                cicon.setLayoutParams(iconParams);


                LinearLayout.LayoutParams rowParams = new   LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1050/1080,getResources().getDisplayMetrics().heightPixels*180/1920);

                rowParams.topMargin=45;
                rings.setLayoutParams(rowParams);
                notis.setLayoutParams(rowParams);
                alarms.setLayoutParams(rowParams);
                contacts.setLayoutParams(rowParams);

                // If the copy fails, the method returns before show, so the dialog never appears.
                try {
                    in = assetFiles.open("songs/"+filename);
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+"/"+filename);
                    copyAssetFiles(in,out);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Setcaller.this, "Could not copy the song", Toast.LENGTH_SHORT).show();
                    return;
                }


                rings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        saveas(filename,true,false,false,1);
                        dialog1.dismiss();


                    }
                });

                notis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        saveas(filename,false,true,false,2);

                        dialog1.dismiss();
                    }
                });

                alarms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        saveas(filename,false,false,true,3);

                        dialog1.dismiss();
                    }
                });


                contacts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        chooseContactForRingtone(filename);

                    }
                });
                dialog1.show();

            }
        });

        listView.setAdapter(adapter);
    }


    /**
     * -1 stands for no player, and callers then skip binding the visualizer.
     */
    public int getAudioSessionId() {
        return player == null ? -1 : player.getAudioSessionId();
    }

    /**
     * Stops and releases the player and the visualizer. player is null afterwards, so a later
     * pause call finds no player to pause.
     */
    private void stopPlaying() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (mVisualizer != null) {
            mVisualizer.release();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(player != null){
            // A playing player is stopped first; a paused or idle one is released as it is.
            if(player.isPlaying()){
                stopPlaying();
            }else{
                player.release();
            }
        }

    }


  /**
   * Returns the entry names of the asset folder, or null when listing throws. audiosong calls it
   * again on every play request, so the order must stay the same between calls.
   */
  public  ArrayList  <String>  getAssetFolderFiles(Context con,String folderName){
      String[] files;
      ArrayList  <String>  fileList = null;
      try {

          files = con.getAssets().list(folderName);

          fileList = new ArrayList<String>(Arrays.asList(files));
      }catch (Exception e){

      }
      return fileList;
    }

}
