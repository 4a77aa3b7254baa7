/*
 * Shows a seven-row ranking screen. load cuts a digit strip and a letter strip into equal cells.
 * While the HighScores store is open, paint reads each row's score and three letter indices and
 * draws them as sprite cells. Key code -7 returns to MainMenu. load must run before paint, because
 * paint reads the images and cell sizes that load sets.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class RankPanel extends WorldScene {
	
		private Image bgImage;
	    private Image numberImage;
	    private int digitWidth;
	    private int digitHeight;
	    private Image letterImage;
	    private Image quitImage;
	    private int letterWidth;
	    private int letterHeight;
	    private int[] rowValues = new int[3];
	    private int score = 0;
	    private int[] digits;

	    public final  void load() {
	        try {
	            this.bgImage   = Image.createImage("/rankbg.jpg");
	            this.numberImage = Image.createImage("/number02.png");
	            this.letterImage = Image.createImage("/ABC.png");
	            this.quitImage = Image.createImage("/quit.png");
	            // The number strip holds ten equal digit cells, so digit d starts at x = d *
	            // digitWidth. The letter strip is split into 26 cells the same way.
	            this.digitWidth = numberImage.getWidth()/10;
	            this.digitHeight = numberImage.getHeight();
	            this.letterWidth  = letterImage.getWidth() / 26;
	            this.letterHeight = letterImage.getHeight();
	        } catch (IOException e) {
	            System.out.println("LOAD IMAGE ERROR:  /rankbg.jpg");
	            e.printStackTrace();
	        }
	    }
	    
	    public final void paint(Painter painter) {
	        painter.drawImage(bgImage);
	        painter.drawImage(quitImage, 240, 320, 40);
	        // Rows are drawn only when the store opens, and closeStore runs once after all seven
	        // rows.
	        if(HighScores.openStore()) {
	            for (int i = 0; i < 7; i++) {
	                // The row label uses digit cell i+1, so rows read 1 to 7, each 26 pixels below
	                // the one before, starting at y 103.
	                painter.drawRegion(numberImage,       digitWidth * (i+1), 0, digitWidth,  digitHeight, 0, 28, 103+i*26, 0);
	                this.score = HighScores.getScore(i);
	                if(this.score != 0){
	                    rowValues = HighScores.loadCaption(i);
	                    // The digit count comes from the length of the decimal string. For
	                    // example, score 4071 gives length 4, and the switch splits it into 4, 0,
	                    // 7, 1, drawn left to right from x 156 with a one-pixel gap.
	                    int[] DigitA = new int[new StringBuffer().append(this.score).toString().length()];
	                    int value = score;
	                    switch(DigitA.length) {
	                        case 1:DigitA[0] = value;break;
	                        case 2:DigitA[0] = value/10;DigitA[1] = value%10;break;
	                        case 3:DigitA[0] = value/100;DigitA[1] = value/10%10;DigitA[2] = value%10;break;
	                        case 4:DigitA[0] = value/1000;DigitA[1] = value/100%10;DigitA[2] = value/10%10;DigitA[3] = value%10;break;
	                        case 5:DigitA[0] = value/10000;DigitA[1] = value/1000%10;DigitA[2] = value/100%10;DigitA[3] = value/10%10;DigitA[4] = value%10;break;    
	                    }
	                    this.digits = DigitA;
	                    // rowValues holds three letter-cell indices, drawn from x 70, each one
	                    // cell plus one pixel apart.
	                    for(int j = 0; j < 3; j++)
	                        painter.drawRegion(letterImage,       letterWidth * rowValues[j], 0, letterWidth, letterHeight, 0, 70+j*(letterWidth + 1), 103+i*26, 0);
	                    for(int k = 0; k < this.digits.length; k++){
	                        painter.drawRegion(numberImage,       digitWidth * this.digits[k], 0, digitWidth, digitHeight, 0, 156+k*(digitWidth + 1), 103+i*26, 0);
	                    }
	                }else{
	                    // A row with score 0 shows three copies of letter cell 0 and a single 0
	                    // digit in the same places.
	                    for(int m = 0; m < 3; m++)
	                        painter.drawRegion(letterImage,       letterWidth*0, 0, letterWidth, letterHeight, 0, 70+m*(letterWidth + 1), 103+i*26, 0);
	                    for(int n = 0; n < 1; n++){
	                        painter.drawRegion(numberImage,       digitWidth *0, 0, digitWidth, digitHeight, 0, 156+n*(digitWidth + 1), 103+i*26, 0);
	                    }
	                }
	            }
	            HighScores.closeStore();
	        }
	    }

	    public final void keyReleased(int keyCode) {
	    }
	    
	    public final void keyPressed(int keyCode) {
	         switch (keyCode) {
	    
	            case -7:
	                ScreenManager.setScreen(new MainMenu());
	                break;
	        }
	    }
	    

	    /**
	     * Drops the large images and asks for garbage collection; load must run again before the
	     * next paint.
	     */
	    public final void unload() {
	        this.bgImage = null;
	        this.numberImage = null;
	        this.letterImage = null;
	        System.gc();
	    }
}
