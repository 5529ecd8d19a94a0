/*
 * Runs the game's MIDlet, which shows a title form whose Start command switches to the animation
 * canvas, and keeps a three-record RMS store of present, last and best scores as 4-byte ints. On
 * Start the store is opened without creation; if that fails, it is created and seeded. After a
 * game, RMSScore reads the records, merges gameScore (set earlier through RRScore) with the stored
 * best, rewrites the records and shows an alert. DF_rs is shared, so every record read or write
 * must sit between an open and closeRecStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DragonForce extends MIDlet implements CommandListener{
    private Display display;
    private Form fmMain;
    private Command cmExit, cmStart, cmBack;
    private DFAnimationCanvas canvas;
    /**
     * Set by openRecStore or openRecStoreCreate; the record methods assume one of them succeeded
     * first.
     */
    private RecordStore DF_rs = null;
    static final String REC_STORE="DragonForceScores";
    private int []scoreArray;
    private int[]TheScore;
    private int bestScore, lastScore, presentScore, gameScore;
    private Alert alAlert;
    private boolean storeExists=true;
    /**
     * Counts Start presses: at 0 the form still holds the logo and instructions, and above 1 the
     * canvas is restarted.
     */
    int gameCounter=0;
    Image im=null;
    

    public DragonForce() {
        display = Display.getDisplay(this);
        canvas = new DFAnimationCanvas(this);
        fmMain = new Form("DragonForce");
        cmStart = new Command("Start", Command.SCREEN, 1);
        cmExit = new Command("Exit", Command.EXIT, 1);
        
       
        try{
        // A failed load is only logged, and the form goes on without the logo item.
        im=Image.createImage("/smallLogo2.png");
        fmMain.append(new ImageItem(null,im, ImageItem.LAYOUT_CENTER,null));
    }
        catch(Exception e){
        System.out.println("error with image load: "+e);
      }
        
        fmMain.append("\nDragon Force.\n"+
            "Copyright Example Studios 2003.\n"+
            "**Instructions**\n"+
            "2-Forward\n"+
            "4-Left\n"+
            "6-Right\n"+
            "8-Back\n"+
            "5-Fire");
        
        fmMain.addCommand(cmStart);
        fmMain.addCommand(cmExit);
        fmMain.setCommandListener(this);
        
        // Both arrays hold present, last and best, in the order of record IDs 1, 2 and 3.
        scoreArray=new int[3];
        TheScore=new int[3];
    }

    public void startApp() {
         display.setCurrent(fmMain);
    }
    
    public void CloseApp(){
        display.setCurrent(fmMain);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable s) {
        if(c == cmExit){
            destroyApp(false);
            notifyDestroyed();
        }
       else if(c == cmStart){
           display.setCurrent(canvas);
           canvas.repaint();
           // Opening without create is the only existence test: if it throws, storeExists turns
           // false, and the store is made and given three records that each hold 1.
           openRecStore();
            if (storeExists==false){
                for (int i=0; i<=2; i++)
                    TheScore[i]=1;
                openRecStoreCreate();
                writeFirstData(TheScore);
                closeRecStore();
            }else{
                closeRecStore();
                }
            if(gameCounter==0){
                // Item 1 (the text) goes before item 0 (the logo), so the first deletion does not
                // shift the second index.
                fmMain.delete(1);
                fmMain.delete(0);
                fmMain.append("www.mobile-fun.example presents Dragon Force. Copyright Example Studios 2003");
                im=null;
            }
             gameCounter++;
            // The first game uses the canvas as built, and each later Start resets it through
            // reStartSA and showNotify.
            if (gameCounter>1){
                canvas.reStartSA();
                canvas.showNotify();
            }
        }        
    }
    public void displayScore(){
          // lastScore is the value record 2 held before this game's write, while TheScore[2] is
          // the best after it.
          alAlert= new Alert("Score", "\nScore:\n"+
                         gameScore+
                         "\nLast Score:\n"+
                         (lastScore)+
                         "\nBest Score\n"+
                         (TheScore[2]), null, null);
          alAlert.setTimeout(Alert.FOREVER);
          display.setCurrent(alAlert, fmMain);
    }//end of displayScore()
    
    public void openRecStoreCreate(){
        try{
            DF_rs = RecordStore.openRecordStore(REC_STORE, true);
            storeExists=true;
        }
        catch(Exception e){
            storeExists=false;
            System.out.println(" there is an error in openRecStoreCreate:  "+e);
        }
       
    }//end of openRecStoreCreate()
    
    public void writeFirstData(int[] numbers){
         try{
            ByteArrayOutputStream os = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(os);
            // Each int becomes its own 4-byte record, and reset empties the buffer so no record
            // repeats earlier bytes; in a new store these get IDs 1, 2 and 3.
            for (int i=0;i < numbers.length; i++){
                dos.writeInt(numbers[i]);
                dos.flush();
                byte[] b = os.toByteArray();
                DF_rs.addRecord(b, 0, b.length);
                os.reset();
                }
            os.close();
            dos.close();
        }
    catch(Exception e){
         System.out.println(" there is an error in write streams1:  "+e);   
        }
           
    } //end of writeFirstData
    /**
     * Must run before RMSScore, because calculateScore takes gameScore as this game's result.
     */
    public void RRScore(int score){
        gameScore=score;
     } //end of RRScore
    
    public void RMSScore(){
        openRecStore();
        readStream();
        // calculateScore already writes the records through writeStream, so writeScores only sets
        // TheScore[0] again before closing.
        calculateScore();
        writeScores();
        closeRecStore();
        displayScore();
    }
    
    public void openRecStore(){
        try{
            DF_rs = RecordStore.openRecordStore(REC_STORE, false);
        }
        catch(Exception e){
            storeExists=false;
        }
       
    }//end of openRecStore()
    public void closeRecStore(){
        try {
            DF_rs.closeRecordStore();
        }
        catch(Exception e ){
          System.out.println(" there is an error closing  the RMS:  "+e);
        }
    }//end of closeRecStore()
    
  public void writeScores(){
      TheScore[0]=gameScore;
  } //end of writeScores
    
  public void writeStream(int []numbers){   
     try{
            ByteArrayOutputStream os = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(os);
            // Record IDs start at 1, so array slot i maps to record i+1; setRecord replaces
            // records that must already exist.
            int recordNum = 1;
            for (int i=0;i < numbers.length; i++){
                dos.writeInt(numbers[i]);
                dos.flush();
                byte[] b = os.toByteArray();
                DF_rs.setRecord( i+recordNum, b, 0, b.length );
                os.reset();
                }
            os.close();
            dos.close();
        }
       catch(Exception e){
         System.out.println(" there is an error in write streams:  "+e);   
        }
    } //end of write stream
    
    public void readStream(){
        try{
            byte[] recbuf;
            // Each record is one 4-byte int, so 50 bytes is ample; getRecord copies to offset 0,
            // and reset moves the stream back to that start for the next record.
            recbuf = new byte[50];
            ByteArrayInputStream bais=new ByteArrayInputStream(recbuf);
            DataInputStream dis=new DataInputStream(bais);
            for (int i=1; i<=DF_rs.getNumRecords(); i++){
                DF_rs.getRecord( i, recbuf, 0 );
                scoreArray[i-1]= dis.readInt();
                bais.reset();
            }
            presentScore=scoreArray[0];
            lastScore=scoreArray[1];
            bestScore=scoreArray[2];
            bais.close();
            dis.close();
        }
        catch(Exception e){
            System.out.println(" there is an error in read streams1:  "+e);   
        }
       } //end of readStream()
    public void calculateScore(){
     // For example, stored scores 5, 5, 12 and a game score of 20 give TheScore 20, 20, 20, while
     // a game score of 8 gives 8, 8, 12.
     presentScore=gameScore;
     TheScore[0]=gameScore;     
     TheScore[1]=gameScore;
     if (gameScore>bestScore)
             TheScore[2]=gameScore;
     else 
             TheScore[2]=bestScore;
       writeStream(TheScore);
    }


}
