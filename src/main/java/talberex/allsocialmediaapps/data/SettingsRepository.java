package talberex.allsocialmediaapps.data;

/**
 * Final subclass of BaseRepository that declares no members of its own.
 */
public final class SettingsRepository extends BaseRepository {
}
