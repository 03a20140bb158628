/*
 * Shows one list row per string in the given list, each with a play toggle and a more button, and
 * hands clicks back through Playinterface. x holds the position of the selected row, or -1 for
 * none. A play click toggles x, stores the position in Util.CURRENT_p, calls audiosong(position,
 * x) and redraws the list, so getView marks only row x as selected. A more click passes the row's
 * string to moredata.
 */
package com.zalsadex.settamilcallertunesong;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList <String> title;
    private String[] title2;
    private String[] title3;
    private String[] title4;
    private ArrayList <String> image;

    LayoutInflater inflater = null;
    static int counter=0;
     ImageView mora;
 

    /**
     * Static and reassigned in every getView call, so it holds the play button of whichever row
     * was bound last.
     */
    public static ImageView im_play;
    RelativeLayout im_more;


    Playinterface pif;
    /**
     * Position of the selected row, -1 for none; play clicks set it and getView reads it to draw
     * the selected state.
     */
    int x=-1;
    public GalleryAdapter(Context c, ArrayList  <String> mytitle,Playinterface playinterface) {
        mContext = c;
        title = mytitle;

       pif=playinterface;


        inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Throws if the list passed in is null, which getAssetFolderFiles returns when listing the
        // folder fails.
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.notepad_list_text_image, null);
        }
        FontTextView t = (FontTextView) vi.findViewById(R.id.text);
        TextView t1 = (TextView) vi.findViewById(R.id.text2);
        TextView t2 = (TextView) vi.findViewById(R.id.text3);
       im_play = (ImageView) vi.findViewById(R.id.imglayi);
       mora=(ImageView) vi.findViewById(R.id.mora);
        im_more = (RelativeLayout) vi.findViewById(R.id.imgmore);

        RelativeLayout item =(RelativeLayout) vi.findViewById(R.id.item);
        // Sizes scale with the screen: on a 720 by 1280 display the row is 720*1050/1080 = 700 by
        // 1280*180/1920 = 120 pixels, with integer division.
        RelativeLayout.LayoutParams itemParams = new   RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels*1050/1080,mContext.getResources().getDisplayMetrics().heightPixels*180/1920);
        itemParams.setMargins(0,mContext.getResources().getDisplayMetrics().heightPixels*5/1920,0,9);
        item.setLayoutParams(itemParams);

        t.setText(title.get(position));

        RelativeLayout.LayoutParams buttonParams = new   RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels*140/1080,mContext.getResources().getDisplayMetrics().heightPixels*140/1920);
        im_play.setLayoutParams(buttonParams);
        mora.setLayoutParams(buttonParams);

        // Set in both branches because a recycled row view keeps the state of the row it showed
        // before.
        if(x == position) {
            im_play.setSelected(true);
        }
        else{
            im_play.setSelected(false);
        }



        im_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With x = 3, tapping row 3 sets x to -1, which is a pause request. Tapping row 5
                // instead sets x to 5 and records it as the current song.
                if(position==x){
                    x=-1;
                }else{
                    x=position;
                    Util.CURRENT_p=position;

                }



                pif.audiosong(position,x);



              // Redraws every row so the previously selected button loses its selected state.
              notifyDataSetChanged();

            }
        });


        im_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               pif.moredata(title.get(position));
            }
        });



        return vi;
    }


}
