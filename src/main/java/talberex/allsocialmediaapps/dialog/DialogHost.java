package talberex.allsocialmediaapps.dialog;

public interface DialogHost {
}
