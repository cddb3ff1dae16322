/*
 * Runs the icon-drawing screen: it wraps an IconView canvas with a bar of tool buttons, two seek
 * bars for line width and corner radius, an options menu and several input dialogs, and forwards
 * each choice to the canvas. Tools are plain integers used in three places: the button-name array,
 * where a tool's ID is its index; the menu handlers; and the drawbar highlight. Opening and saving
 * go through a separate file-list activity, whose chosen path comes back in onActivityResult and
 * is kept for the next request. After a tool change the options menu is invalidated, so
 * onPrepareOptionsMenu can grey out the active tool.
 */
package com.velrotia.icondesign;

import adrt.ADRTLogCatReader;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrotia.mylib.Fileexplorer.DirList;
import com.velrotia.mylib.icondesign.View.IconView;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell an open result from a save result; the two
     * values only need to differ.
     */
    private static final int PATH2OPEN =4567;
    private static final int PATH2SAVE =4565;
    /**
     * Both start empty and are refilled from each successful open or save, so the file list opens
     * at the last used name and folder.
     */
    String curFileName="";
    String curPathName="";
    private IconView scene;
    SeekBar seekBar;
    TextView linewidth;
    SeekBar radiusBar;
    TextView radius;
    LinearLayout drawbar;

    /**
     * Position in this array is the tool ID passed to selectTool, so index 0 is line, 9 is fill,
     * 11 is move; reordering it changes which tool each button and menu highlight selects.
     */
    String[] buttonStr={
        "line","fcircle","hcircle","frectangle","hrectangle","hrrectangle","sketch",
        "text","erase","fill","pickcolor","move"
    };
    /**
     * The one drawbar button shown as pressed (disabled and dimmed); null until the first tool is
     * chosen.
     */
    ImageButton oldpressed =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scene= findViewById(R.id.scenePanel);
        seekBar= findViewById(R.id.seekBar);
        linewidth= findViewById(R.id.linewidth);
        radiusBar= findViewById(R.id.radiusBar);
        radius= findViewById(R.id.radius);
        drawbar= findViewById(R.id.drawbar);
        // Must run after the findViewById calls, since it adds buttons to drawbar.
        createDrawbar();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress value becomes the line width, and the label shows the same
                // number.
                scene.setLineWidth(progress);
                linewidth.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as the width bar: progress is the corner radius, echoed in the
                // label.
                scene.setRoundRadius(progress);
                radius.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
void createDrawbar(){
    // A single params object is shared by every button: fixed width from the dimension resource,
    // full bar height.
    LinearLayout.LayoutParams lprams1=new LinearLayout.LayoutParams(
            (int)getResources().getDimension(R.dimen.buttonwidth),
            LinearLayout.LayoutParams.MATCH_PARENT);
    for(String id:buttonStr){
        ImageButton btn=new ImageButton(this);
        // The drawable is looked up by the button's name at run time.
        btn.setImageResource(getResId(id, R.drawable.class));
        btn.setLayoutParams(lprams1);
        btn.setBackground(getResources().getDrawable(R.xml.roundcorner));

        // The tag is the button's name, which setTool and setEnable(int) compare against buttonStr
        // to find its tool index.
        btn.setTag(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTool(v);
            }
        });
        drawbar.addView(btn);
    }

}
/**
 * Resolves a resource ID by reading the static int field with that name from the given R class;
 * returns -1 and prints the stack trace when no such field exists or it can't be read.
 */
public static int getResId(String resName, Class<?> c) {

    try {
        Field idField = c.getDeclaredField(resName);
        // The field is static, so the object argument to getInt is ignored.
        return idField.getInt(idField);
    } catch (Exception e) {
        e.printStackTrace();
        return -1;
    }
}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only the support MenuBuilder can show icons on overflow items, so other menu types are
        // left as they are.
        if (menu instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu: zoom and flood fill are greyed while already
        // active, undo only while the canvas can revert, and each tool item is greyed while its ID
        // is the current tool.
        MenuItem item;
        item = menu.findItem(R.id.zoom);
        setEnable(item,!scene.isSelZoom());
        item= menu.findItem(R.id.floodfill);
        setEnable(item,!scene.isFillTool());
        item = menu.findItem(R.id.undo);
        setEnable(item,scene.isRevertable());

        item = menu.findItem(R.id.line);
        // The numbers here match the selectTool calls in onOptionsItemSelected, e.g.
        // roundrectangle is 5 and erase is 8.
        setEnable(item,scene.getToolID()!=0);
        item = menu.findItem(R.id.fillcircle);
        setEnable(item,1!=scene.getToolID());
        item = menu.findItem(R.id.strokecircle);
        setEnable(item,2!=scene.getToolID());
        item = menu.findItem(R.id.fillrectangle);
        setEnable(item,3!=scene.getToolID());
        item = menu.findItem(R.id.strokerectangle);
        setEnable(item,4!=scene.getToolID());
        item = menu.findItem(R.id.roundrectangle);
        setEnable(item,5!=scene.getToolID());
        item = menu.findItem(R.id.sketch);
        setEnable(item,6!=scene.getToolID());
        item = menu.findItem(R.id.erase);
        setEnable(item,8!=scene.getToolID());

        item = menu.findItem(R.id.pickcolor);
        setEnable(item,10!=scene.getToolID());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // Menu tool items call selectTool with the same IDs that the drawbar buttons get from
            // their array index.
            case R.id.newimage:
                newDrawing();
                break;
            case R.id.loadimage: {
                Intent intent=new Intent(getBaseContext(),DirList.class);
                intent.putExtra("FNAME", curFileName);
                intent.putExtra("PATH", curPathName);
                startActivityForResult(intent, PATH2OPEN);
                break;
            }
            case R.id.saveimage: {
                Intent intent1=new Intent(getBaseContext(),DirList.class);
                intent1.putExtra("FNAME", curFileName);
                intent1.putExtra("PATH", curPathName);
                startActivityForResult(intent1, PATH2SAVE);
                break;
            }
            case R.id.floodfill:
                scene.selectTool(9);
                break;
            case R.id.pickcolor:
                scene.selectTool(10);
                break;
            case R.id.erase:
                scene.selectTool(8);
                break;
            case R.id.color:
                colorDialog();
                break;
            case R.id.resize:
                resizeDrawing();
                break;
            case R.id.line:
                scene.selectTool(0);
                break;
            case R.id.fillcircle:
                scene.selectTool(1);
                break;
            case R.id.strokecircle:
                scene.selectTool(2);
                break;
            case R.id.fillrectangle:
                scene.selectTool(3);
                break;
            case R.id.strokerectangle:
                scene.selectTool(4);
                break;
            case R.id.roundrectangle:
                scene.selectTool(5);
                break;
            case R.id.sketch:
                scene.selectTool(6);
                break;
            case R.id.text:
                scene.selectTool(7);
                break;
            case R.id.zoom:
                scene.selectTool(11);
                break;
            case R.id.undo:
                scene.loadImageState();
                break;
            case R.id.about:
                goBrowse();
                break;
            case R.id.exit:
                finish();
                break;
        }
        // Syncs the drawbar highlight with whatever tool the canvas now reports; a negative ID is
        // skipped, since it has no button.
        int tool=scene.getToolID();
        if (tool>=0) setEnable(tool);
        // Forces onPrepareOptionsMenu to run again, so the enabled states reflect the new tool.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }
public void goBrowse(){
    Uri u=Uri.parse("http://www.studio.example");
    Intent i = new Intent(Intent.ACTION_VIEW, u);
// verify it exists
    if (i.resolveActivity(getPackageManager()) != null) {
        startActivity(i);
    }
}
    void setEnable(MenuItem item,boolean onoff){
        item.setEnabled(onoff);
        // Disabled items keep their icon but at alpha 130 of 255, so they look greyed rather than
        // hidden.
        if (onoff) item.getIcon().setAlpha(255);
        else item.getIcon().setAlpha(130);
    }
    void setEnable(int id){
        // IDs at or past the array length have no button and change nothing.
        if (id<buttonStr.length)
        for (int i=0;i<drawbar.getChildCount();i++){
            View v=drawbar.getChildAt(i);
            if (v instanceof ImageView){
                // Besides moving the highlight, this calls selectTool again with the same ID.
                if (v.getTag().equals(buttonStr[id])) {
                    setEnable((ImageButton) v);
                    scene.selectTool(id);
                }
            }else if (v instanceof TextView) {
            }
        }

    }



    void setEnable(ImageButton v){
        // Re-enables and restores the previously pressed button before marking the new one, so at
        // most one button is ever disabled.
        if (oldpressed!=null){
            oldpressed.setEnabled(true);
            oldpressed.setImageAlpha(255);
        }
        v.setEnabled(false);
        v.setImageAlpha(55);
        oldpressed=v;
    }

    /**
     * Scans buttonStr for the clicked button's tag; the matching index is the tool ID, e.g. the
     * "erase" tag at index 8 selects tool 8.
     */
    public void setTool(View btn) {
        ImageButton b= (ImageButton) btn;
        int i=0;
        for (String id:buttonStr){
            if (b.getTag().equals(id)) {
                setEnable(b);
                scene.selectTool(i);
            }
            i++;
        }
        // Refreshes the menu so the item for the newly chosen tool is greyed.
        invalidateOptionsMenu();

    }

    public void setColor(View btn) {
        // The view's background must be a ColorDrawable; any other background throws
        // ClassCastException at this cast.
        ColorDrawable cd = (ColorDrawable) btn.getBackground();
        scene.setColor(cd.getColor());
        // Also reapplies the current width bar value to the canvas after the colour change.
        scene.setLineWidth(seekBar.getProgress());
    }

    public void deleteDrawing(View btn) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only OK clears the canvas through createNew(); Cancel just closes the dialog.
        builder.setMessage("Are you sure you want to erase everything?")
                .setTitle("Delete Drawing")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scene.createNew();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void commitDrawing(View btn) {
        scene.doFinal();
    }

    public void cancelDrawing(View btn) {
        scene.cancel();
    }

    public void newDrawing() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText widthBox = new EditText(this);
        widthBox.setHint("Width");
        ll.addView(widthBox);
        final EditText heightBox = new EditText(this);
        heightBox.setHint("Height");
        ll.addView(heightBox);

        AlertDialog.Builder alert = new AlertDialog.Builder(this); // Context, e.g., host Activity
        alert.setIcon(android.R.drawable.ic_menu_save);
        alert.setTitle("New Image");
        alert.setView(ll)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Non-numeric text throws NumberFormatException, a subclass of
                            // IllegalArgumentException, so the catch below also covers it and the
                            // dialog closes without change.
                            int width = Integer.parseInt(widthBox.getText().toString());
                            int height = Integer.parseInt(heightBox.getText().toString());
                            scene.createNew(-1, width, height);
                        } catch (IllegalArgumentException ex) {
                            // invalid size: not a number, or not above 0
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.show();
    }

    public void resizeDrawing() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText widthBox = new EditText(this);
        widthBox.setHint("Width");
        ll.addView(widthBox);
        final EditText heightBox = new EditText(this);
        heightBox.setHint("Height");
        ll.addView(heightBox);

        AlertDialog.Builder alert = new AlertDialog.Builder(this); // Context, e.g., host Activity
        alert.setIcon(android.R.drawable.ic_menu_save);
        alert.setTitle("Resize Image");
        alert.setView(ll)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // As in newDrawing, bad text is caught and the image keeps its size.
                            int width = Integer.parseInt(widthBox.getText().toString());
                            int height = Integer.parseInt(heightBox.getText().toString());
                            scene.resizeImage(width, height);
                        } catch (IllegalArgumentException ex) {
                            // invalid size: not a number, or not above 0
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.show();
    }

    public void colorDialog() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        final EditText colorInput = new EditText(this);
        colorInput.setHint("Color in #xxxxxx");
        ll.addView(colorInput);
        final TextView colorBox = new TextView(this);
        colorBox.setHint("Show");
        ll.addView(colorBox);
        colorInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs only once the text is longer than 6 characters; "#ff8800" (7
                // characters) matches the six-digit form and fills the preview with that colour.
                String str = colorInput.getText().toString().toLowerCase();
                if(str.length() > 6) {
                    Pattern pat = Pattern.compile("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})");
                    Matcher hex = pat.matcher(str);
                    if(hex.matches()) {
                        colorBox.setText("Color");
                        // An eight-digit value is read by parseColor with its first two digits as
                        // alpha.
                        int colorCode = Color.parseColor(str);
                        colorBox.setBackgroundColor(colorCode);
                    } else {
                        colorBox.setText("invalid color");
                    }
                }
            }
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
        int color = scene.getColor();
        // The alpha byte is masked off before formatting, e.g. 0x801A2B3C shows as "#1A2B3C";
        // setting the text also fires the watcher, so the preview shows at once.
        colorInput.setText(String.format("#%06X", color & 0xFFFFFF));
        AlertDialog.Builder alert = new AlertDialog.Builder(this); // Context, e.g., host Activity
        alert.setTitle("Update Color");
        alert.setView(ll)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = colorInput.getText().toString();
                        // Text that parseColor rejects is caught and the canvas colour stays
                        // unchanged.
                        if(str.length() > 6) {
                            try {
                                int color = Color.parseColor(str);
                                scene.setColor(color);
                            } catch (IllegalArgumentException ex) {
                                // invalid color
                            }
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This toast appears for every returning request, including a cancelled one.
        Toast.makeText(this,"Result",Toast.LENGTH_LONG).show();
        // Only a RESULT_OK return changes the saved path or touches the canvas.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PATH2OPEN:
                    curPathName=data.getStringExtra("GetPathName");
                    curFileName=data.getStringExtra("GetFileName");
                    Toast.makeText(getApplicationContext(),curPathName+"/"+curFileName,Toast.LENGTH_LONG).show();
                    // The folder and name are joined with "/", e.g. "/sdcard/icons" and "a.png"
                    // give "/sdcard/icons/a.png".
                    scene.openFile(curPathName+"/"+curFileName);
                    break;
                case PATH2SAVE:
                    curPathName=data.getStringExtra("GetPathName");
                    curFileName=data.getStringExtra("GetFileName");
                    Toast.makeText(getApplicationContext(),curPathName+"/"+curFileName,Toast.LENGTH_LONG).show();
                    // Save uses the same joined path, so a later open starts at the file just
                    // written.
                    scene.savePNG(curPathName+"/"+curFileName);
                    break;
                default:
                    break;
            }
        }
    }

}
