import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// Asks the player's name after a game. OK hands on to the country choice on the menu screen.
public final class NameEntry extends TextBox implements CommandListener {

    Carnival carnival;
    String playerName = "";
    String countryName = "";

    NameEntry(Carnival carnival) {
        super("Your name", "", 10, TextField.ANY);
        this.carnival = carnival;
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    // Empties the box for the next player; playerName keeps the last name.
    void clear() {
        setString("");
    }

    public void commandAction(Command command, Displayable displayable) {
        playerName = getString();
        Carnival.state = 99999;
        carnival.display.setCurrent(carnival.mainScreen);
    }
}
