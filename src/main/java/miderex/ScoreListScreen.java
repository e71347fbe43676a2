/*
 * Shows the score table as a ten-line List and lets the player go back to the menu or refresh it
 * from the server. The lines come from the names and scores arrays, which are filled from
 * HighScoreStore when empty or from ScoreFetcher on refresh. A server reply is stored and the game
 * resumed, while the placeholder list is only shown.
 */
package miderex;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ScoreListScreen extends List implements CommandListener{
Display display;
List scoreList;

Command backCommand;
Command refreshCommand;
ScoreCallback callback;
ScoreFetcher fetcher;
private String[] names;
private String[] scores;
private FullCanvas canvas;
	public ScoreListScreen(Display display, ScoreCallback callback) {
		super("DORRANIA", List.IMPLICIT);
		this.display = display;
		this.callback=callback;
		names=new String[10];
		scores=new String[10];
		backCommand = new Command("Geri", Command.BACK, 1);
		refreshCommand = new Command("Guncelle", Command.OK, 1);
		this.addCommand(this.backCommand);
		this.addCommand(this.refreshCommand);
				
		this.setCommandListener(this);
	}
	public void showScores(){
	while(this.size()>0)
	this.delete(0);
	
	// A null first name means the arrays were never filled or were cleared by saveScoresToStore,
	// so the stored table is loaded.
	if(names[0]==null) 
	this.loadScoresFromStore();
	
	if (names.length==0 || scores.length==0){
		this.append("Scores not available", null);
	} else {
		for (int index=0; index<10;index ++){
			// Each line reads like "1.OYUNCU-10", and a null entry shows as the text null.
			this.append(Integer.toString(index + 1) + "."+ names[index] + "-" + scores[index], null);
		}
	}
	display.setCurrent(this);
	
	}
	public void commandAction(Command cmd, Displayable dp){
		if (cmd == this.backCommand) {
			// Back releases the screen's references before handing control to the menu.
			this.scoreList=null;
			this.display=null;
			this.names=null;
			this.canvas=null;
			this.scores=null;
			this.fetcher=null;
			callback.showMenu();
		}
		if (cmd==this.refreshCommand){
			refreshScores();
		}
		
	}
	private void loadScoresFromStore(){
		for (int index=0; index<10;index ++ ){
			names[index]=HighScoreStore.getName(index);
			scores[index]=Integer.toString(HighScoreStore.getScore(index));
		}
	}
	private void saveScoresToStore(){
		for (int index=0; index<10;index ++ ){
			// Rows the server reply left empty are skipped, so their stored values stay. Every
			// slot is then cleared, so the next showScores reloads the table from the store.
			if (this.names[index] != null && this.scores[index] != null){
				HighScoreStore.saveScore(index, Integer.parseInt(this.scores[index]), this.names[index]);
			}
			this.scores[index]=null;
			this.names[index]=null;
		}
		
	}
	public void refreshScores(){
			fetcher=new ScoreFetcher(this.callback);
			
			int dataLength=0;
			try{
				String[][] data=fetcher.fetchScores();
				dataLength=data.length;
				for (int index=0; index<dataLength; index++){
					this.names[index]=data[index][0];
					this.scores[index]=data[index][1];
				}
				data=null;
			}  catch (IOException e){
			}
			// the fallback list is only shown: the local table keeps its scores
			if(dataLength!=0 && fetcher.fromServer) {
				this.saveScoresToStore();
				callback.resumeGame();
			} else {
				this.showScores();
			}
			fetcher=null;
	}	

}
