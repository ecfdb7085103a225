package unnamed;

/**
 * Something that carries exhibits (a question).
 */
public interface ExhibitHolder {

    EntityHolder getExhibits();
}
