/*
 * Downloads this game's top-ten table over HTTP and turns the reply into rows of name and score.
 * fetchScores reads the whole body and passes it to parseScores, which cuts it on semicolons and
 * colons using split. On any failure, it returns a fixed list of ten placeholder rows instead.
 */
package miderex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class ScoreFetcher{
	    private String url;
	    private ScoreCallback callback;
	    /**
	     * Tells the caller whether the rows came from the server. It is set only after parsing
	     * succeeds, and it stays false for the placeholder list.
	     */
	    public boolean fromServer=false;
	    
		public ScoreFetcher(ScoreCallback callback) {
			this.callback=callback;
	    }

		public String[][] fetchScores() throws IOException{
            	url = "http://wap.skortablosu.example/cep/servlet/ScoreMaster1?command=top10&game=DORRANIA";
            	System.out.println(url);
                
                StringBuffer buffer = new StringBuffer();
                InputStream stream = null;
                StreamConnection connection =null;

                try {
                    System.out.println("Heading to:" + url);
                    connection = (StreamConnection) Connector.open(url);
                    stream = connection.openInputStream();
                    System.out.println("Moving on...");
                    
    				int ch = 0;

                    // Each byte becomes one char, so the body is read as single-byte text with no
                    // charset decoding.
                    while ((ch = stream.read()) != -1) {
                        buffer.append((char)ch);
                    }
                    System.out.println("Cool as ice...");
                    String[][] result=parseScores(buffer.toString());
                    fromServer=true;
                    return result;
                }  catch (Exception e){
                	stream = null;
                	connection = null;
                	e.printStackTrace();
                }finally{
                	if (stream != null){
                		stream.close();
                	}
					stream = null;
					
					if (connection != null){
						connection.close();
					}
					connection = null;
					

				}
				// fallback list when the server can not be reached
				return new String[][]{
						new String[]{
							"Oyuncu",		
            				"10"
						},
						new String[]{
							"Oyuncu",
										"9"
						},
						new String[]{
							"Oyuncu",
            				"8"
						},
						new String[]{
							"Oyuncu",
            				"7"
						},
						new String[]{
							"Oyuncu",
            				"6"
						},
						new String[]{
							"Oyuncu",
            				"5"
						},
						new String[]{
							"Oyuncu",
            				"4"
						},
						new String[]{
							"Oyuncu",
            				"3"
						},
						new String[]{
            				"Oyuncu","3"
						},
						new String[]{
							"Oyuncu","2"
						}
						
						
						
				};
		}
	//delimiter: ;
private String[][] parseScores(String data){
		// Pieces are paired in order as name then score, so "Ali:50;Veli:40" gives rows {Ali,50}
		// and {Veli,40}. Rows beyond the reply stay null, and the first null record ends the loop.
		String[] records = split(data,";");
		String[][] result=new String[10][2];

		String parts[];

		int count=0;
		
		boolean isName=true;
		
		// entries alternate between name and score
		for (String record:records){
			if(record == null)
				break;
			parts = split(record,":");
			for (String part:parts) {
				if(part != null) {
					if (isName) {
						result[count][0]=part;
						isName=false;
					} else {
						result[count][1]=part;
						count++;
						isName=true;
					}
				}
			}
		}
		return result;
	}
	//delimiter: :
	private String[] split(String data, String delimiter){
		int length=data.length();
		int first=0;
		// Ten slots; unused slots stay null, which parseScores reads as the end.
		String[] parts=new String[10];
		for (int index = 0; index < length; index++) {
			if(data.indexOf(delimiter) == -1) {
                        parts[first] = data;
						first++;
                        break;
            }
            String result = data.substring(0, data.indexOf(delimiter));
            // Resetting the index makes the loop run until no delimiter remains. Each cut skips
            // one character, so the delimiter is a single character. For example, "a;b" gives "a"
            // and "b", a trailing delimiter adds no empty piece, and empty input gives all nulls.
            index =-1;
            data = data.substring(data.indexOf(delimiter) + 1, data.length());
            length=data.length();
            parts[first] = result;
            first++;


		}
		return parts;
	}
	
}
